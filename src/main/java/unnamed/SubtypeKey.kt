package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * A key for context elements of a subtype of baseKey's element: isSubKey tells whether a key finds
 * elements under this one, tryCast casts an element to this key's type, or gives null.
 */
abstract class SubtypeKey<B : CoroutineContext.Element, E : B>(
    baseKey: CoroutineContext.Key<B>,
    private val safeCast: (element: CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {
    private val topmostKey: CoroutineContext.Key<*> = if (baseKey is SubtypeKey<*, *>) baseKey.topmostKey else baseKey

    fun isSubKey(key: CoroutineContext.Key<*>): Boolean = key === this || topmostKey === key

    fun tryCast(element: CoroutineContext.Element): E? = safeCast(element)
}
