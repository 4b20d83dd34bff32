package unnamed

import android.os.Handler
import kotlin.coroutines.CoroutineContext

/** Dispatches blocks by posting them to handler. */
class HandlerContext(private val handler: Handler) : HandlerDispatcher() {

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }
}
