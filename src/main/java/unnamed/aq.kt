package unnamed

import android.os.Handler
import kotlin.coroutines.CoroutineContext

/** Dispatches blocks by posting them to handler. */
class aq(private val handler: Handler) : bq() {

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }
}
