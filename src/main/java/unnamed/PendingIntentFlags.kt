package unnamed

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log

/** Intent and PendingIntent helpers. */
object PendingIntentFlags {
    private const val STORE_PAGE = "https://play.google.com/store/apps/details?id="

    /** The flags with the mutability flag that Android 6 and newer ask for. */
    @JvmStatic
    fun of(flags: Int): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags or PendingIntent.FLAG_IMMUTABLE else flags

    /** The letter of a log priority: V, D, I, W, E or A. */
    @JvmStatic
    fun toLevel(priority: Int): String = when (priority) {
        Log.VERBOSE -> "V"
        Log.DEBUG -> "D"
        Log.INFO -> "I"
        Log.WARN -> "W"
        Log.ERROR -> "E"
        else -> "A"
    }

    @JvmStatic
    fun shareText(context: Context, text: String, subject: String) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
        context.startActivity(Intent.createChooser(send, subject))
    }

    /** Opens the url in a browser; with addPrefix, a url without a scheme gets "https://". */
    @JvmStatic
    fun openUrl(context: Context, url: String, addPrefix: Boolean = false) {
        val full = if (addPrefix && !url.startsWith("http://") && !url.startsWith("https://")) "https://$url" else url
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(full)))
    }

    /** Opens an app's page in the store. */
    @JvmStatic
    fun openStorePage(context: Context, packageName: String) = openUrl(context, STORE_PAGE + packageName)

    @JvmStatic
    fun sendEmail(context: Context, address: String, subject: String, body: String) {
        val email = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        context.startActivity(email)
    }
}
