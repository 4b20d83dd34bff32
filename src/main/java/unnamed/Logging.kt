/*
 * Plants a tree that prints each entry's message to logcat at its priority, using the package name
 * when the tag is null.
 */
package unnamed

import android.content.Context
import android.util.Log

/** Sends the app's log entries to logcat. */
object Logging {

    fun init(context: Context) {
        Logger.plant(object : Logger.Tree() {
            override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
                Log.println(priority, tag ?: context.packageName, message)
            }
        })
    }
}
