package unnamed

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

/** The previous thread states of a context's thread elements, recorded by a and restored by b. */
class pj0(@JvmField val a: CoroutineContext, n: Int) {
    private val values = arrayOfNulls<Any>(n)
    private val elements = arrayOfNulls<ThreadContextElement<Any?>>(n)
    private var i = 0

    fun a(element: ThreadContextElement<Any?>, value: Any?) {
        values[i] = value
        elements[i++] = element
    }

    /** Restores in reverse order of recording. */
    fun b(context: CoroutineContext) {
        for (j in elements.indices.reversed()) {
            elements[j]!!.restoreThreadContext(context, values[j])
        }
    }
}
