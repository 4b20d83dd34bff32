/*
 * Buffers event strings in memory and writes them to the log in batches. init hooks the
 * application's activity callbacks so that a stop flushes the buffer. log appends while holding
 * the list's lock, and dispatch copies and clears the list under that same lock, then logs outside
 * it. Events logged before init stay buffered until something calls dispatch.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * Collects usage events and hands them on to the log when dispatched, and whenever an activity
 * stops; the app has no analytics service.
 */
object Analytics {
    private val pending = mutableListOf<String>()

    fun init(context: Context) {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStopped(activity: Activity) = dispatch()
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * The context is ignored; every caller gets the same object.
     */
    @JvmStatic
    fun get(context: Context): Analytics = this

    fun log(category: String, action: String) {
        synchronized(pending) { pending += "$category: $action" }
    }

    fun dispatch() {
        // Copying and clearing in one locked step means an event logged meanwhile lands in the
        // next batch and none is logged twice.
        val events = synchronized(pending) { pending.toList().also { pending.clear() } }
        events.forEach { Logger.tag("Analytics").info(it) }
    }
}
