/*
 * Checks MainActivity's drawer items, toolbar menu, sound test button and rating dialog, each on a
 * freshly set-up activity. pick fires a drawer item as a tap would and pops the next started
 * activity, so each call sees only the intent that its item caused. A planted Logger tree keeps
 * the messages tagged "Analytics". Those messages only reach the tree after Analytics.dispatch,
 * which is why the event check comes last.
 */
package minovex.headphonejackfix.disableheadphone.enablespeaker

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import com.google.android.material.button.MaterialButton
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToneGenerator
import unnamed.Analytics
import unnamed.Logger

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun pick(id: Int): Intent? {
        activity.view<NavigationView>(R.id.navigationView).menu.performIdentifierAction(id, 0)
        return shadowOf(activity).nextStartedActivity
    }

    private fun rate(dialog: Dialog, stars: Float) {
        // setRating fires the bar's change listener, with fromUser false, and the dialog reacts to
        // that listener as if the user had picked the stars.
        findFirst<RatingBar>(dialog.window!!.decorView).rating = stars
    }

    @Test
    fun drawerAndMenuItemsOpenTheirScreensAndLogTheirEvents() {
        val events = mutableListOf<String>()
        Logger.plant(object : Logger.Tree() {
            override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
                if (tag == "Analytics") events += message
            }
        })

        // Share starts a chooser. The real send intent, carrying the share text and subject, sits
        // inside it as EXTRA_INTENT.
        val share = pick(R.id.shareItem)!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val send = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(activity.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(activity.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("https://policy.example/privacy", pick(R.id.policyItem)!!.dataString)
        assertEquals("mailto:feedback@mail.example", pick(R.id.feedbackItem)!!.dataString)
        assertEquals(SettingsActivity::class.java.name, pick(R.id.settingsItem)!!.component?.className)
        // The rating item has to open a new dialog. The dialog shown at start, or null, is kept
        // only for comparison.
        val startDialog = ShadowDialog.getLatestDialog()
        pick(R.id.ratingItem)
        assertNotSame(startDialog, ShadowDialog.getLatestDialog())
        // clickMenuItem goes through the toolbar's options menu. Settings reached that way logs
        // "settings_1", which tells it apart from the drawer's "settings".
        shadowOf(activity).clickMenuItem(R.id.settingsItem)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        Analytics.dispatch()
        assertTrue(events.containsAll(listOf("MainActivity: share", "MainActivity: policy", "MainActivity: feedback",
            "MainActivity: settings", "MainActivity: rate", "MainActivity: settings_1")))
    }

    /**
     * Each start builds a new ToneGenerator, so the third click records a second tone. The
     * button's icon swaps between stop while playing and play while idle.
     */
    @Test
    fun soundTestPlaysUntilStopped() {
        val button = activity.view<MaterialButton>(R.id.soundTestButton)
        button.performClick()
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size)
        assertEquals(R.drawable.ic_baseline_stop_circle_24, shadowOf(button.icon).createdFromResId)
        button.performClick()
        assertEquals(R.drawable.ic_baseline_play_circle_filled_24, shadowOf(button.icon).createdFromResId)
        button.performClick()
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size)
    }

    @Test
    fun lowRatingSendsFeedbackAndARatingAtMinStarsOpensTheStore() {
        pick(R.id.ratingItem)
        val low = ShadowDialog.getLatestDialog()
        // Two stars shows the feedback field, and its button sends an ACTION_SENDTO intent
        // carrying the typed text. In the second dialog, three stars goes straight to the app's
        // own store page.
        rate(low, 2f)
        val feedback = findFirst<EditText>(low.window!!.decorView)
        assertEquals(View.VISIBLE, feedback.visibility)
        assertEquals(activity.getString(R.string.feedback_hint), feedback.hint)
        feedback.setText("Too quiet")
        findFirst<Button>(low.window!!.decorView).performClick()
        val email = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("Too quiet", email.getStringExtra(Intent.EXTRA_TEXT))

        pick(R.id.ratingItem)
        rate(ShadowDialog.getLatestDialog(), 3f)
        assertEquals("https://play.google.com/store/apps/details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.dataString)
    }
}
