/*
 * Represents a coroutine context as a left-leaning chain: each node holds one element plus
 * everything added before it in left, which ends in a context that is not a CombinedContext. get
 * scans from the newest element leftwards, and fold visits the oldest element first. minusKey
 * rebuilds only the part of the chain right of the removed element, and returns the same object
 * when nothing matches. Equality ignores order: two chains are equal when they have the same size
 * and every element of one is found by key and equal in the other.
 */
package unnamed

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class CombinedContext(
    private val left: CoroutineContext,
    private val element: CoroutineContext.Element
) : CoroutineContext, Serializable {

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var current = this
        while (true) {
            // An element's get returns the element itself when its key matches, so this checks the
            // node's own element.
            val element = current.element.get(key)
            if (element != null) return element
            val next = current.left
            if (next is CombinedContext)
                current = next
            else
                return next[key]
        }
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return when {
            element[key] != null -> left
            else -> {
                val newLeft = left.minusKey(key)
                when {
                    // Returning this unchanged lets callers detect by identity that the key was
                    // absent.
                    newLeft === left -> this
                    // A lone element is returned bare rather than paired with an empty context.
                    newLeft === EmptyCoroutineContext -> element
                    else -> CombinedContext(newLeft, element)
                }
            }
        }
    }

    private fun size(): Int {
        var cur = this
        // The count starts at 2 because the innermost node holds its element and a non-combined
        // left; e.g. CombinedContext(CombinedContext(a, b), c) gives 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun containsAll(ctx: CombinedContext): Boolean {
        var current = ctx
        while (true) {
            if (!contains(current.element)) return false
            val next = current.left
            if (next is CombinedContext) {
                current = next
            } else {
                // The innermost left is cast to an Element and checked like the others.
                return contains(next as CoroutineContext.Element)
            }
        }
    }

    private fun contains(element: CoroutineContext.Element): Boolean =
        get(element.key) == element

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // With equal sizes, finding every element of this in other means both hold the same
        // elements in any order.
        return other is CombinedContext && other.size() == size() && other.containsAll(this)
    }

    /**
     * This recursion sums the hash codes of all elements, which does not depend on order and so
     * agrees with equals.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    /**
     * The fold joins the elements oldest first, e.g. "[a, b]".
     */
    override fun toString(): String = "[" + fold("") { acc, element ->
        if (acc.isEmpty()) element.toString() else "$acc, $element"
    } + "]"
}
