package unnamed

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import minovex.headphonejackfix.disableheadphone.enablespeaker.R
import p.d.q.data.RemoteConfig

/** Lists the gift apps of the remote config; tapping one opens its store page. */
object RecommendedApps {

    fun show(activity: Activity) {
        val gifts = RemoteConfig.INSTANCE.giftList
        if (gifts.isEmpty()) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.recommended_apps)
            .setItems(gifts.map { it.title }.toTypedArray()) { _, which ->
                PendingIntentFlags.openStorePage(activity, gifts[which].packageName)
            }
            .show()
    }
}
