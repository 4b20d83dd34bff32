package unnamed

import kotlin.coroutines.Continuation

/** Debug probes for coroutine creation; none are installed, so the completion is used as it is. */
object DebugProbes {

    fun <T> probeCoroutineCreated(completion: Continuation<T>): Continuation<T> = completion
}
