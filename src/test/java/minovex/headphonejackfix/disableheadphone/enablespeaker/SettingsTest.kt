/*
 * Walks from the main screen to the settings screen and checks that its two switches write their
 * preferences and that only the notification switch restarts the service. A ForegroundService is
 * built from the launch's start intent and then handed each later start intent through
 * startCommand, so its notification can be checked after every toggle. The shared start queue is
 * drained at each step, so every check sees only the starts made since the one before.
 */
package minovex.headphonejackfix.disableheadphone.enablespeaker

import android.app.NotificationManager
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import minovex.headphonejackfix.disableheadphone.enablespeaker.data.Prefs
import minovex.headphonejackfix.disableheadphone.enablespeaker.service.ForegroundService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun settingsSwitchBothSettingsAndTheNotificationFollows() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The menu click records an activity start instead of running it; that recorded intent
        // builds the settings activity.
        shadowOf(main).clickMenuItem(R.id.settingsItem)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(app.getString(R.string.settings), settings.view<Toolbar>(R.id.toolbar).title)
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat
        val notifications = app.getSystemService(NotificationManager::class.java)!!

        // last() takes the newest start from launching the main screen; startId 1 marks the first
        // command.
        val service = Robolectric.buildService(ForegroundService::class.java, startedServices().last()).create().startCommand(0, 1)
        // With default settings the running service posts one notification.
        assertEquals(1, shadowOf(notifications).allNotifications.size)

        fragment.findPreference<SwitchPreferenceCompat>(app.getString(R.string.pref_key_startup))!!.performClick()
        assertFalse(Prefs.getStartupEnabled())
        // This call also empties the queue, so the single() below sees only the widget switch's
        // start.
        assertEquals("only the notification setting restarts the service", emptyList<Any>(), startedServices())

        val widget = fragment.findPreference<SwitchPreferenceCompat>(app.getString(R.string.pref_key_widget))!!
        // Turning notifications off restarts the service once; handing that intent to the running
        // service with a new startId must remove its notification.
        widget.performClick()
        assertFalse(Prefs.getWidgetEnabled())
        service.withIntent(startedServices().single()).startCommand(0, 2)
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())

        // Turning it back on must post the notification again, drawn with the headphone layout
        // because headphone mode is the one in effect.
        widget.performClick()
        assertTrue(Prefs.getWidgetEnabled())
        service.withIntent(startedServices().single()).startCommand(0, 3)
        assertEquals(R.layout.notification_headphone, shadowOf(service.get()).lastForegroundNotification.contentView.layoutId)

        // The toolbar's up button arrives as android.R.id.home and must finish the settings
        // screen.
        shadowOf(settings).clickMenuItem(android.R.id.home)
        assertTrue(settings.isFinishing)
    }
}
