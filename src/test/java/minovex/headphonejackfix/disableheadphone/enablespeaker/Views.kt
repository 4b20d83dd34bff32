package minovex.headphonejackfix.disableheadphone.enablespeaker

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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

/** The drawable resource that a view's background was made from. */
fun backgroundOf(view: View): Int = shadowOf(view.background).createdFromResId

/** Takes every service start recorded since the last call. */
fun startedServices(): List<Intent> =
    generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }.toList()

/** Replaces the remote config's values. */
fun remoteConfig(vararg values: Pair<String, Any>) = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(*values))
