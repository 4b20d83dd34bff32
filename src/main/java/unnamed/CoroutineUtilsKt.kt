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
    val probeCompletion = mg.a(completion)
    if (this is n6) {
        return d(receiver, probeCompletion)
    }
    val context = probeCompletion.context
    return if (context === EmptyCoroutineContext) {
        object : ta0(probeCompletion as Continuation<Any?>) {
            private var label = 0

            /**
             * Resumed at most twice. The first call runs the block with this object as its
             * continuation, the second passes on the result after the block suspended, and a third
             * fails.
             */
            override fun m(result: Any?): Any? =
                when (label) {
                    0 -> {
                        label = 1
                        xa0.b(result)
                        (this@createCoroutineUnintercepted as Function2<R, Continuation<Any?>, Any?>).invoke(receiver, this)
                    }
                    1 -> {
                        label = 2
                        xa0.b(result)
                        result
                    }
                    else -> error("This coroutine had already completed")
                }
        }
    } else {
        object : gd(probeCompletion as Continuation<Any?>, context) {
            private var label = 0

            override fun m(result: Any?): Any? =
                when (label) {
                    0 -> {
                        label = 1
                        xa0.b(result)
                        (this@createCoroutineUnintercepted as Function2<R, Continuation<Any?>, Any?>).invoke(receiver, this)
                    }
                    1 -> {
                        label = 2
                        xa0.b(result)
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
        ((this as? gd)?.o() ?: this) as Continuation<T>
