/*
 * Checks the speaker and headphone mode switch on MainActivity together with the ForegroundService
 * that it starts. A click on a mode layout saves the mode in Prefs, restyles that layout, shows a
 * toast and starts the service. Robolectric only records that start, so runService creates the
 * service and runs it with the last recorded intent. The service then sets the audio mode and the
 * speakerphone and posts a notification whose layout VolumeSettings.getLayout picks. In speaker
 * mode it also keeps the music volume in step with the voice call volume. Further tests cover
 * switch counting, the rating prompt and reset.
 */
package minovex.headphonejackfix.disableheadphone.enablespeaker

import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.widget.FrameLayout
import android.widget.LinearLayout
import minovex.headphonejackfix.disableheadphone.enablespeaker.data.Prefs
import minovex.headphonejackfix.disableheadphone.enablespeaker.service.ForegroundService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.VolumeSettings
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class ModeSwitchTest {
    private val app = RuntimeEnvironment.getApplication()
    private val audio = app.getSystemService(AudioManager::class.java)!!
    /**
     * JUnit makes a new instance for each test, so each test gets a freshly set-up activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Runs after each test, so remote values set by one test do not reach the next. The rating
     * test relies on the default state.
     */
    @After
    fun clearRemoteConfig() = remoteConfig()

    private fun click(id: Int) = activity.view<LinearLayout>(id).performClick()

    /** Runs ForegroundService as the system would for the intents that the app started. */
    private fun runService(): ForegroundService {
        // Takes the last matching intent, because a test may start the service more than once.
        val start = startedServices().last { it.component?.className == ForegroundService::class.java.name }
        return Robolectric.buildService(ForegroundService::class.java, start).create().startCommand(0, 1).get()
    }

    @Test
    fun speakerModeRoutesAudioToTheSpeaker() {
        // Voice call volume 3 gives music volume 6. That is round(3 × music max ÷ voice call max)
        // with this environment's stream maxima.
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 3, 0)
        click(R.id.speakerModeLayout)

        // Speaker mode is stored as 3, which is AudioManager.MODE_IN_COMMUNICATION, the value
        // getLayout compares against.
        assertEquals(3, Prefs.getCurrentMode())
        assertEquals(R.drawable.white_background_right_corners, backgroundOf(activity.view(R.id.speakerModeLayout)))
        assertEquals(app.getString(R.string.speaker_mode_on), ShadowToast.getTextOfLatestToast())
        val service = runService()
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
        assertTrue(audio.isSpeakerphoneOn)
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        val content = shadowOf(service).lastForegroundNotification.contentView
        assertEquals(R.layout.notification_speaker, content.layoutId)
        assertNotNull(content.apply(app, FrameLayout(app)).findViewById(R.id.headphone_layout))
    }

    @Test
    fun headphoneModeRoutesAudioToTheHeadphones() {
        // The app starts in headphone mode, so speaker is clicked first to make the headphone
        // click a real switch.
        click(R.id.speakerModeLayout)
        click(R.id.headphoneModeLayout)

        assertEquals(0, Prefs.getCurrentMode())
        assertEquals(R.drawable.white_background_left_corners, backgroundOf(activity.view(R.id.headphoneModeLayout)))
        assertEquals(app.getString(R.string.headphone_mode_on), ShadowToast.getTextOfLatestToast())
        val service = runService()
        assertEquals(AudioManager.MODE_NORMAL, audio.mode)
        val content = shadowOf(service).lastForegroundNotification.contentView
        assertEquals(R.layout.notification_headphone, content.layoutId)
        assertNotNull(content.apply(app, FrameLayout(app)).findViewById(R.id.speaker_layout))
    }

    @Test
    fun switchesCountOnlyAgainstTheOtherModesLastPick() {
        // The start's own click on the saved headphone mode does not count, nor does a repeated pick.
        click(R.id.headphoneModeLayout)
        assertEquals(0L, Prefs.getTotalSwitchCount())
        click(R.id.speakerModeLayout)
        click(R.id.speakerModeLayout)
        assertEquals(1L, Prefs.getTotalSwitchCount())
        click(R.id.headphoneModeLayout)
        assertEquals(2L, Prefs.getTotalSwitchCount())
    }

    @Test
    fun ratingPromptShowsOnceAtTheMaxSwitchCountWhenEnabled() {
        val startDialog = ShadowDialog.getLatestDialog()
        click(R.id.speakerModeLayout)
        click(R.id.headphoneModeLayout)
        click(R.id.speakerModeLayout)
        assertSame("disabled remotely by default", startDialog, ShadowDialog.getLatestDialog())

        // Rating stays off until remote config turns it on. With a maximum of 5, the fourth switch
        // shows nothing and the fifth opens a prompt that an outside touch cannot cancel. That
        // prompt clears the not-shown flag, and the sixth switch opens nothing new.
        remoteConfig("is_aha_rating_enabled" to true, "max_switch_count" to 5)
        click(R.id.headphoneModeLayout)
        assertSame("below the max switch count", startDialog, ShadowDialog.getLatestDialog())
        click(R.id.speakerModeLayout)
        val prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt !== startDialog && prompt.isShowing)
        assertFalse(shadowOf(prompt).isCancelableOnTouchOutside)
        assertFalse(Prefs.getWasAhaRatingNotShown())

        click(R.id.headphoneModeLayout)
        assertSame(prompt, ShadowDialog.getLatestDialog())
    }

    @Test
    fun speakerModeFollowsTheVoiceCallVolume() {
        click(R.id.speakerModeLayout)
        val service = runService()
        // A second start command, with start id 2, must not add a second observer.
        service.onStartCommand(null, 0, 2)
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0)
        val resolver = shadowOf(app.contentResolver) as ShadowContentResolver
        val observers = resolver.getContentObservers(android.provider.Settings.System.CONTENT_URI)
        assertEquals("one observer however often the service starts", 1, observers.size)
        // Idling after the change lets any posted volume update run. Voice call at its maximum
        // maps to music at its maximum, because round(max × musicMax ÷ max) = musicMax.
        observers.forEach { it.dispatchChange(false, null) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // Destroying the service unregisters its observer.
        service.onDestroy()
        assertTrue(resolver.getContentObservers(android.provider.Settings.System.CONTENT_URI).isEmpty())

        val settings = VolumeSettings(app)
        assertEquals(0, settings.getMusicVolume(0))
    }

    @Test
    fun resetAsksThenForgetsTheModeAndExits() {
        click(R.id.speakerModeLayout)
        activity.view<android.view.View>(R.id.resetButton).performClick()
        val no = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // No closes the dialog and keeps the saved mode.
        no.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(no.isShowing)
        assertTrue(Prefs.INSTANCE.preferences.contains("currentModeKey"))

        activity.view<android.view.View>(R.id.resetButton).performClick()
        val yes = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        var exitStatus: Int? = null
        // Yes calls System.exit(0). This SecurityManager records the status and throws instead of
        // ending the JVM. checkPermission does nothing, so installing the manager blocks nothing
        // else. finally removes it again.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) {
                exitStatus = status
                throw SecurityException("exit")
            }

            override fun checkPermission(perm: Permission) {}
        })
        try {
            yes.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        } catch (expected: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        assertEquals(0, exitStatus)
        // After yes, the activity is finishing and the saved mode is gone.
        assertTrue(activity.isFinishing)
        assertFalse(Prefs.INSTANCE.preferences.contains("currentModeKey"))
    }
}
