package unnamed

import kotlin.coroutines.Continuation

/** A suspend block that makes its own coroutine: d creates it for a receiver and a completion. */
abstract class n6 {

    abstract fun d(receiver: Any?, completion: Continuation<*>): Continuation<Unit>
}
