package unnamed

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The previous thread states of a context's thread elements, recorded by append and restored by
 * restore.
 */
class ThreadState(@JvmField val context: CoroutineContext, n: Int) {
    private val values = arrayOfNulls<Any>(n)
    private val elements = arrayOfNulls<ThreadContextElement<Any?>>(n)
    private var i = 0

    fun append(element: ThreadContextElement<Any?>, value: Any?) {
        values[i] = value
        elements[i++] = element
    }

    /** Restores in reverse order of recording. */
    fun restore(context: CoroutineContext) {
        for (j in elements.indices.reversed()) {
            elements[j]!!.restoreThreadContext(context, values[j])
        }
    }
}
