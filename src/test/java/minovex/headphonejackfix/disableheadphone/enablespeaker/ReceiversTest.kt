/*
 * Drives the app's broadcast receivers under Robolectric and checks which services they start and
 * what state they change. Each case sends a broadcast or calls onReceive directly, lets the main
 * looper run, then reads the service starts recorded since the last drain. The startedServices()
 * queue is shared, so it must be emptied before each action. Cases cover the notification mode
 * buttons, boot completion with the start-up setting on and off, the keep-alive alarm and
 * SpeakerStart broadcast, and the fallback to a foreground start when a plain start is refused.
 */
package minovex.headphonejackfix.disableheadphone.enablespeaker

import android.app.ActivityManager
import android.app.AlarmManager
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.view.View
import minovex.headphonejackfix.disableheadphone.enablespeaker.data.Prefs
import minovex.headphonejackfix.disableheadphone.enablespeaker.receiver.NotificationHeadphoneClickReceiver
import minovex.headphonejackfix.disableheadphone.enablespeaker.receiver.NotificationSpeakerClickReceiver
import minovex.headphonejackfix.disableheadphone.enablespeaker.receiver.StartForegroundServiceReceiver
import minovex.headphonejackfix.disableheadphone.enablespeaker.service.ForegroundService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.Logger

@RunWith(RobolectricTestRunner::class)
class ReceiversTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Compared against recorded component class names, so a start of any other service shows up as
     * an extra list entry.
     */
    private val service = ForegroundService::class.java.name

    /**
     * Returns the class names of the services this one broadcast started, in order; an empty list
     * means the receivers started nothing.
     */
    private fun broadcast(intent: Intent): List<String?> {
        // Drains starts recorded earlier, such as those from building an activity, so they are not
        // counted against this broadcast.
        startedServices()
        app.sendBroadcast(intent)
        // Receivers run on the main looper, which Robolectric holds until idled; without this the
        // start list would still be empty.
        shadowOf(Looper.getMainLooper()).idle()
        return startedServices().map { it.component?.className }
    }

    @Test
    fun notificationTargetsSwitchTheModeAndTheOpenScreen() {
        // The activity stays open across both clicks, so the receivers must update its on-screen
        // mode as well as the stored one.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // An explicit intent addressed to the receiver class; the speaker click must start
        // ForegroundService exactly once.
        assertEquals(listOf(service), broadcast(Intent(app, NotificationSpeakerClickReceiver::class.java)))
        // Speaker mode is stored as MODE_IN_COMMUNICATION and headphone mode as MODE_NORMAL.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, Prefs.getCurrentMode())
        // The selected speaker layout gets the right-corner background; the headphone layout gets
        // the left-corner one below.
        assertEquals(R.drawable.white_background_right_corners, backgroundOf(activity.view<View>(R.id.speakerModeLayout)))

        assertEquals(listOf(service), broadcast(Intent(app, NotificationHeadphoneClickReceiver::class.java)))
        assertEquals(AudioManager.MODE_NORMAL, Prefs.getCurrentMode())
        assertEquals(R.drawable.white_background_left_corners, backgroundOf(activity.view<View>(R.id.headphoneModeLayout)))
    }

    @Test
    fun bootStartsTheServiceOnlyWhenStartAtBootIsOn() {
        // With fresh preferences the start-up setting counts as on, so boot completion starts the
        // service.
        assertEquals(listOf(service), broadcast(Intent(Intent.ACTION_BOOT_COMPLETED)))

        val logged = mutableListOf<String>()
        // Planted before the second boot broadcast so the receiver's refusal message is captured;
        // the tree keeps only the message text.
        Logger.plant(object : Logger.Tree() {
            override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
                logged += message
            }
        })
        // Turning start-up off must both suppress the start and log the reason.
        Prefs.INSTANCE.dataStore.putBoolean(app.getString(R.string.pref_key_startup), false)
        assertEquals(emptyList<String>(), broadcast(Intent(Intent.ACTION_BOOT_COMPLETED)))
        assertTrue(logged.contains("AutoStart Not Enabled"))
    }

    @Test
    fun keepAliveStartsTheServiceOnlyWhenItIsNotRunning() {
        // The controller is kept so the activity can later be driven through pause, stop and
        // destroy.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Launching the activity schedules exactly one alarm; single() fails on zero or several.
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
        // Drains the start made by the launch so only the alarm's start is counted.
        startedServices()
        // Firing the alarm's PendingIntent while no service is listed as running must start
        // ForegroundService.
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(service), startedServices().map { it.component?.className })

        // Speaker mode is chosen before the activity is destroyed; the assertion message expects
        // onDestroy to send SpeakerStart, which starts the service.
        controller.get().view<View>(R.id.speakerModeLayout).performClick()
        // Drains the click's own start so only the one caused by destroying the activity is
        // checked.
        startedServices()
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("SpeakerStart from onDestroy", listOf(service), startedServices().map { it.component?.className })

        // Lists ForegroundService among the running services so the keep-alive check sees it
        // already up.
        val running = ActivityManager.RunningServiceInfo().apply { this.service = ComponentName(app, ForegroundService::class.java) }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(running))
        // setPackage limits the action broadcast to this app; with the service listed as running,
        // no start may follow.
        assertEquals(emptyList<String>(), broadcast(Intent("SpeakerStart").setPackage(app.packageName)))
    }

    @Test
    fun backgroundStartFailureFallsBackToAForegroundStart() {
        val foregroundStarts = mutableListOf<Intent>()
        // A context whose plain startService is refused with IllegalStateException while
        // foreground starts are recorded.
        val background = object : ContextWrapper(app) {
            // Returning itself keeps the overrides in effect for receivers that start services
            // through the application context.
            override fun getApplicationContext(): Context = this
            override fun startService(service: Intent): ComponentName = throw IllegalStateException("not allowed from the background")
            // Records each foreground start intent and returns null.
            override fun startForegroundService(service: Intent): ComponentName? = null.also { foregroundStarts += service }
        }
        // Each of the two receivers must catch the refused startService and retry with
        // startForegroundService, giving two records.
        StartForegroundServiceReceiver().onReceive(background, Intent())
        NotificationSpeakerClickReceiver().onReceive(background, Intent())
        assertEquals(2, foregroundStarts.size)

        // A foreground service must show its notification, so none starts while it is off.
        Prefs.INSTANCE.dataStore.putBoolean(app.getString(R.string.pref_key_widget), false)
        // With the notification setting off, the headphone receiver must not fall back, so the
        // count stays at two.
        NotificationHeadphoneClickReceiver().onReceive(background, Intent())
        assertEquals(2, foregroundStarts.size)
    }
}
