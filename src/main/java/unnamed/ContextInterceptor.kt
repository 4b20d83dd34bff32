package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A [CoroutineContext.Element] that intercepts coroutine continuations.
 */
public interface ContextInterceptor : CoroutineContext.Element {
    /**
     * The key that defines this context element type. See [CoroutineContext.Element].
     */
    public companion object Key : CoroutineContext.Key<ContextInterceptor>

    /**
     * Returns a continuation that wraps the original [continuation].
     */
    public fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    /**
     * Releases a continuation that was previously returned from [interceptContinuation].
     */
    public fun releaseInterceptedContinuation(continuation: Continuation<*>)

    /**
     * Returns this interceptor when [key] refers to it, otherwise null.
     */
    @Suppress("UNCHECKED_CAST")
    public override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        if (key is SubtypeKey<*, *>) {
            // For a SubtypeKey, isSubKey and tryCast decide the answer. Otherwise only the companion
            // Key matches.
            return if (key.isSubKey(this.key)) key.tryCast(this) as? E else null
        }
        return if (Key === key) this as E else null
    }

    /**
     * Returns an empty context when [key] refers to this interceptor, otherwise this interceptor.
     */
    public override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        if (key is SubtypeKey<*, *>) {
            // An element is removed only when it would be found. Otherwise this same instance is
            // returned, and CombinedContext.minusKey compares that by identity.
            return if (key.isSubKey(this.key) && key.tryCast(this) != null) EmptyCoroutineContext else this
        }
        return if (Key === key) EmptyCoroutineContext else this
    }
}
