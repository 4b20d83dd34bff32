package unnamed

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Sentinel value that signifies missing thread context element(s).
 */
@JvmField
val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

/**
 * Restores the context of the current thread to [oldState] after running in [context].
 */
@Suppress("UNCHECKED_CAST")
fun updateThreadContext(context: CoroutineContext, oldState: Any?) {
    // The sentinel means nothing was changed, so there is nothing to restore.
    if (oldState === NO_THREAD_ELEMENTS) return
    if (oldState is ThreadState) {
        oldState.restore(context)
    } else {
        // With exactly one element, the old state belongs to the first element found.
        val state = context.fold(null, ELEMENT_FOLD)
        (state as ThreadContextElement<Any?>).restoreThreadContext(
            context,
            oldState
        )
    }
}

/**
 * Counts the number of thread context elements in the context
 */
fun countThreadElements(context: CoroutineContext): Any =
    context.fold(0, COUNT_FOLD)!!

/**
 * Updates context of the current thread, if this context has thread context elements.
 * Returns the previous state of the thread context or [NO_THREAD_ELEMENTS] if there were none.
 */
fun prepareThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // oldState may carry a count already computed, which skips the fold. Otherwise 0 means none,
    // an Int means several elements recorded in a ThreadState, and a lone element updates directly.
    val count = oldState ?: countThreadElements(context)
    return when {
        count == 0 -> NO_THREAD_ELEMENTS
        count is Int -> context.fold(
            ThreadState(context, count),
            STATE_FOLD
        )
        else -> (count as ThreadContextElement<*>).updateThreadContext(context)
    }
}

// counts thread context elements, or yields the only one
private val COUNT_FOLD = object : (Any?, CoroutineContext.Element) -> Any? {
    override fun invoke(countAll: Any?, element: CoroutineContext.Element): Any? {
        if (element is ThreadContextElement<*>) {
            // The accumulator goes 0, then the first element itself, then 2, 3 and so on. A second
            // element finds a non-Int, treats it as 1 and returns 2.
            val count = countAll as? Int ?: 1
            return if (count == 0) element else count + 1
        }
        return countAll
    }
}

// updates each thread context element and records its previous state
private val STATE_FOLD = object : (ThreadState, CoroutineContext.Element) -> ThreadState {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(state: ThreadState, element: CoroutineContext.Element): ThreadState {
        if (element is ThreadContextElement<*>) {
            val ijElement =
                element as ThreadContextElement<Any?> // Force resolution between T & Any?
            val oldValue: Any? = ijElement.updateThreadContext(state.context)
            state.append(ijElement, oldValue)
        }
        return state
    }
}

// first non-null
private val ELEMENT_FOLD = object : (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? {

    override fun invoke(
        first: ThreadContextElement<*>?,
        element: CoroutineContext.Element
    ): ThreadContextElement<*>? {
        // The first element wins, matching the one that COUNT_FOLD keeps when there is exactly
        // one.
        if (first != null) return first
        return element as? ThreadContextElement<*>
    }
}
