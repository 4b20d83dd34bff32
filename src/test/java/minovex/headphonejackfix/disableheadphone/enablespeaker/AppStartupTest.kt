/*
 * Drives MainActivity through Robolectric lifecycle steps to check when the app-open ad loads and
 * shows, and that Logger reports to Crashlytics. The tests share two kinds of static state:
 * LocalConfig.INSTANCE keeps the last show time and the daily show count, and RapidevApp keeps the
 * loaded and suppressed flags. Tests set these directly to reach each limit. idle runs work posted
 * to the paused main looper, so a load or a dismissal callback has finished before the next check.
 */
package minovex.headphonejackfix.disableheadphone.enablespeaker

import android.os.Looper
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import p.d.q.RapidevApp
import p.d.q.data.LocalConfig
import unnamed.AppOpenAdManager
import unnamed.Logger
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartupTest {
    private val app = RuntimeEnvironment.getApplication()
    private val local = LocalConfig.INSTANCE
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private val day = 24 * 60 * 60 * 1000L

    /**
     * idleFor moves the looper clock ahead by the given seconds and runs the tasks that fall due.
     * With 0 it runs only the tasks that are due already.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun appOpenAdShowsWhenTheAppComesBackAndNotAgainWithinTheInterval() {
        // Starts the androidx startup provider under its authority, so the app's initializers run
        // before the activity does, as they would at a real launch.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        assertTrue(RapidevApp.isAdLoaded())

        // Stopping, waiting a second and restarting puts the app in the background and brings it
        // back, which is what triggers the app-open ad.
        controller.pause().stop()
        idle(1)
        controller.restart().resume()
        val ad = ShadowDialog.getLatestDialog()
        assertEquals("Ad", findFirst<TextView>(ad.window!!.decorView).text)
        // A show counts once for today and stamps lastShowTime. The 10-second margin allows for
        // the time the test takes.
        assertEquals(1L, local.dailyShowCountToday)
        assertTrue(System.currentTimeMillis() - local.lastShowTime < 10_000)

        ad.dismiss()
        idle()
        assertTrue("the next ad loads after dismissal", RapidevApp.isAdLoaded())
        controller.pause().stop()
        idle(1)
        controller.restart().resume()
        // A return within the interval shows no new dialog and leaves the count at 1.
        assertSame(ad, ShadowDialog.getLatestDialog())
        assertEquals(1L, local.dailyShowCountToday)
    }

    @Test
    fun loadingAndShowingStopAtTheirDailyLimitsUntilADayHasPassed() {
        val manager = AppOpenAdManager()
        val now = System.currentTimeMillis()
        // A show a minute ago with a count of 10 makes maybeLoad refuse. Counts of 5 and 4 then
        // place the show limit at 5. A minute-old show passes the interval check, and a
        // one-second-old show fails it.
        local.lastShowTime = now - 60_000
        local.setDailyShowCount(10)
        manager.maybeLoad(app)
        idle()
        assertFalse("load limit", manager.isAdAvailable())
        local.setDailyShowCount(5)
        assertFalse("show limit", manager.canShowAd())
        local.setDailyShowCount(4)
        assertTrue(manager.canShowAd())
        local.lastShowTime = now - 1_000
        assertFalse("show interval", manager.canShowAd())

        // Once lastShowTime is a day old, dailyShowCountToday reads 0 even though 10 is stored, so
        // both limits reopen.
        local.lastShowTime = now - day
        local.setDailyShowCount(10)
        assertEquals(0L, local.dailyShowCountToday)
        manager.maybeLoad(app)
        idle()
        assertTrue(manager.isAdAvailable())
    }

    @Test
    fun nothingLoadsOrShowsWhileAnAdShows() {
        val manager = AppOpenAdManager()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        manager.maybeLoad(app)
        idle()
        // While suppressed, showAd opens no dialog. After the ad is dropped, maybeLoad loads
        // nothing. Suppression is switched off before the assert, so a failing check cannot skip
        // the reset.
        RapidevApp.setAdsSuppressed(true)
        val before = ShadowDialog.getLatestDialog()
        manager.showAd(activity)
        assertSame(before, ShadowDialog.getLatestDialog())
        manager.setAppOpenAd(null)
        manager.maybeLoad(app)
        idle()
        RapidevApp.setAdsSuppressed(false)
        assertFalse(manager.isAdAvailable())
    }

    @Test
    fun crashLogKeepsInfoAndUpAndRecordsErrors() {
        // Debug lines are dropped. Info and error lines reach the Crashlytics log as "I/Tag:
        // message" and "E/Tag: message". An error logs the throwable's toString and also records
        // the throwable itself.
        val crashlytics = FirebaseCrashlytics.getInstance()
        val error = IllegalStateException("boom")
        Logger.tag("Crash").debug("quiet")
        Logger.tag("Crash").info("started")
        Logger.tag("Crash").error(error)

        val lines = crashlytics.logLines
        assertFalse(lines.any { it.endsWith("quiet") })
        assertTrue(lines.contains("I/Crash: started"))
        assertTrue(lines.contains("E/Crash: java.lang.IllegalStateException: boom"))
        assertTrue(crashlytics.recordedExceptions.contains(error))
    }
}
