package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * A key for context elements of a subtype of baseKey's element: a tells whether a key finds
 * elements under this one, b casts an element to this key's type, or gives null.
 */
abstract class h<B : CoroutineContext.Element, E : B>(
    baseKey: CoroutineContext.Key<B>,
    private val safeCast: (element: CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {
    private val topmostKey: CoroutineContext.Key<*> = if (baseKey is h<*, *>) baseKey.topmostKey else baseKey

    fun a(key: CoroutineContext.Key<*>): Boolean = key === this || topmostKey === key

    fun b(element: CoroutineContext.Element): E? = safeCast(element)
}
