package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * A continuation with its own context; intercepted gives it wrapped by the context's interceptor,
 * if any.
 */
abstract class ContextContinuation(completion: Continuation<Any?>?, private val ownContext: CoroutineContext) : BaseContinuation(completion) {
    private var intercepted: Continuation<Any?>? = null

    override val context: CoroutineContext
        get() = ownContext

    fun intercepted(): Continuation<Any?> =
        intercepted ?: (context[ContextInterceptor]?.interceptContinuation(this) ?: this).also { intercepted = it }
}
