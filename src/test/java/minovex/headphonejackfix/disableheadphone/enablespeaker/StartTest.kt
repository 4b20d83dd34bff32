/*
 * Launches the main screen on a fresh install and checks everything start-up sets going: the
 * toolbar and mode controls, the ad area, the ForegroundService start, the keep-alive alarm aimed
 * at StartForegroundServiceReceiver, the rating dialog, and the saved mode being applied again.
 * All checks run in sequence after one setup() call, which takes the activity through create,
 * start and resume.
 */
package minovex.headphonejackfix.disableheadphone.enablespeaker

import android.app.AlarmManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import androidx.appcompat.widget.Toolbar
import minovex.headphonejackfix.disableheadphone.enablespeaker.receiver.StartForegroundServiceReceiver
import minovex.headphonejackfix.disableheadphone.enablespeaker.service.ForegroundService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startShowsMainScreenAndStartsTheService() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val toolbar = activity.view<Toolbar>(R.id.toolbar)
        assertEquals(activity.getString(R.string.app_name), toolbar.title)
        assertNotNull(toolbar.navigationIcon)
        // All four main controls must be visible right after launch.
        for (id in listOf(R.id.headphoneModeLayout, R.id.speakerModeLayout, R.id.soundTestButton, R.id.resetButton)) {
            assertEquals(View.VISIBLE, activity.view<View>(id).visibility)
        }
        // Only the ad layout's presence is checked, not its visibility.
        assertNotNull(activity.view<View>(R.id.layoutSelfAd))

        // Drains every recorded start; contains rather than single lets other services start
        // alongside.
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList()
        assertTrue(started.contains(ForegroundService::class.java.name))

        // single() requires exactly one scheduled alarm, and its saved intent must target the
        // receiver that starts the service.
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
        assertEquals(StartForegroundServiceReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component?.className)

        // The start-up rating dialog asks for feedback below five stars.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // findFirst walks the dialog's view tree depth first and takes the first RatingBar it
        // meets.
        val ratingBar = findFirst<RatingBar>(dialog.window!!.decorView)
        // Four stars is below five, so the feedback field must become visible.
        ratingBar.rating = 4f
        assertEquals(View.VISIBLE, findFirst<EditText>(dialog.window!!.decorView).visibility)

        // The saved mode (headphone on a fresh install) is applied again.
        assertEquals(app.getString(R.string.headphone_mode_on), ShadowToast.getTextOfLatestToast())
        // The headphone layout's background comes from the left-corner drawable, which marks it as
        // the selected mode.
        assertEquals(
            R.drawable.white_background_left_corners,
            shadowOf(activity.view<View>(R.id.headphoneModeLayout).background).createdFromResId
        )
    }
}
