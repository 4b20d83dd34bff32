package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** A continuation with its own context; o gives it wrapped by the context's interceptor, if any. */
abstract class gd(completion: Continuation<Any?>?, private val ownContext: CoroutineContext) : ta0(completion) {
    private var intercepted: Continuation<Any?>? = null

    override val context: CoroutineContext
        get() = ownContext

    fun o(): Continuation<Any?> =
        intercepted ?: (context[ContextInterceptor]?.interceptContinuation(this) ?: this).also { intercepted = it }
}
