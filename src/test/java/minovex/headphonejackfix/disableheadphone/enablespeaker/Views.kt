package minovex.headphonejackfix.disableheadphone.enablespeaker

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/** The first view of type T in the tree under root, depth first. */
inline fun <reified T : View> findFirst(root: View): T = findAll<T>(root).first()

inline fun <reified T : View> findAll(root: View): List<T> {
    val found = mutableListOf<T>()
    val stack = ArrayDeque(listOf(root))
    while (stack.isNotEmpty()) {
        val view = stack.removeFirst()
        if (view is T) found += view
        if (view is ViewGroup) for (i in view.childCount - 1 downTo 0) stack.addFirst(view.getChildAt(i))
    }
    return found
}

fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!
