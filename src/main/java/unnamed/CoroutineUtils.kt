/*
 * Starts a suspending function with a receiver as a bare Continuation that no interceptor has
 * seen, and provides intercepted to obtain the intercepted form. The completion is first passed
 * through DebugProbes. A SuspendBlock builds its own continuation through create. Any other
 * function gets a wrapper object with a label-driven invokeSuspend: the first resume calls the
 * function with the wrapper as its continuation, and the second passes the function's result on.
 * An empty context selects BaseContinuation, otherwise ContextContinuation carries the context.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Creates a coroutine without interception that runs this suspending function with [receiver]
 * and hands its result to [completion].
 */
@Suppress("UNCHECKED_CAST")
public fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
        receiver: R,
        completion: Continuation<T>
): Continuation<Unit> {
    // Every path below completes into the continuation returned by the probe, not the one passed
    // in.
    val probeCompletion = DebugProbes.probeCoroutineCreated(completion)
    if (this is SuspendBlock) {
        return create(receiver, probeCompletion)
    }
    val context = probeCompletion.context
    // Both branches build the same state machine; they differ only in whether the continuation
    // carries a context.
    return if (context === EmptyCoroutineContext) {
        object : BaseContinuation(probeCompletion as Continuation<Any?>) {
            private var label = 0

            override fun invokeSuspend(result: Any?): Any? =
                when (label) {
                    0 -> {
                        // The label moves to 1 before the call, so if the function suspends and
                        // later resumes this wrapper, the next invokeSuspend takes the branch for
                        // label 1.
                        label = 1
                        // A failure passed into the first resume is thrown before the function
                        // runs at all.
                        ResultValues.throwOnFailure(result)
                        (this@createCoroutineUnintercepted as Function2<R, Continuation<Any?>, Any?>).invoke(receiver, this)
                    }
                    1 -> {
                        label = 2
                        ResultValues.throwOnFailure(result)
                        // This is the function's final value after it resumed, and it is passed on
                        // as the coroutine's result; a third resume hits the error branch.
                        result
                    }
                    else -> error("This coroutine had already completed")
                }
        }
    } else {
        object : ContextContinuation(probeCompletion as Continuation<Any?>, context) {
            private var label = 0

            override fun invokeSuspend(result: Any?): Any? =
                when (label) {
                    0 -> {
                        label = 1
                        ResultValues.throwOnFailure(result)
                        (this@createCoroutineUnintercepted as Function2<R, Continuation<Any?>, Any?>).invoke(receiver, this)
                    }
                    1 -> {
                        label = 2
                        ResultValues.throwOnFailure(result)
                        result
                    }
                    else -> error("This coroutine had already completed")
                }
        }
    }
}

/**
 * Returns the intercepted form of this continuation when it has one, otherwise this continuation.
 */
@Suppress("UNCHECKED_CAST")
public fun <T> Continuation<T>.intercepted(): Continuation<T> =
        ((this as? ContextContinuation)?.intercepted() ?: this) as Continuation<T>
