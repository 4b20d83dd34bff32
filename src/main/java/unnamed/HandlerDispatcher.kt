package unnamed

import kotlinx.coroutines.CoroutineDispatcher

/** A coroutine dispatcher that runs blocks on an Android handler's thread. */
abstract class HandlerDispatcher : CoroutineDispatcher()
