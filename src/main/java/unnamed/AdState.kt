package unnamed

import p.d.q.RapidevApp

/** Ad state shared by the app's screens and its app-open ads. */
object AdState {
    /** Whether the remove-ads purchase is owned; Prefs keeps it across starts. */
    @JvmField
    var adsRemoved = false

    @JvmField
    var isFullScreenAdShowing = false

    /** Set while an app-open ad shows. */
    val isAdSuppressed: Boolean
        get() = RapidevApp.isAdsSuppressed()
}
