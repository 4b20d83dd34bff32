package unnamed

import kotlin.coroutines.Continuation

/** A suspend block that makes its own coroutine: create makes it for a receiver and a completion. */
abstract class SuspendBlock {

    abstract fun create(receiver: Any?, completion: Continuation<*>): Continuation<Unit>
}
