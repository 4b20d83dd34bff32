/*
 * Checks how BannerAdHelper picks an ad unit from the remote config's ad_config JSON and what it
 * does to the container. Each load writes the config, calls loadBanner and idles the main looper
 * so the callbacks land in events. The config is cleared after every test so values do not carry
 * over. Cases cover falling back across unit ids, every unit failing, and a disabled config.
 */
package unnamed

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import minovex.headphonejackfix.disableheadphone.enablespeaker.remoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BannerAdHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A well-formed ad unit id, the only one here expected to load.
     */
    private val valid = "ca-app-pub-1234567890123456/1234567890"
    private val events = mutableListOf<String>()
    private val callback = object : AdCallback {
        // Records each outcome with its unit id, so the fallback order shows in a single string.
        override fun onAdLoaded(bannerView: AdView) { events += "loaded ${bannerView.adUnitId}" }
        override fun onAdFailedToLoad() { events += "failed" }
        override fun onAdImpression() {}
        override fun onAdClicked() {}
        override fun onAdClosed() {}
        override fun onAdOpened() {}
    }
    /**
     * A placeholder child lets the tests see whether the helper replaced the container's views or
     * left them.
     */
    private val container = FrameLayout(app).apply { addView(View(app)) }

    private fun load(units: String, consent: ConsentStatus? = null, enabled: Boolean = true) {
        // Raw JSON; enabled and units are pasted in unquoted, so units must itself be a JSON
        // object.
        remoteConfig("ad_config" to """{"isEnabled": $enabled, "adUnits": $units}""")
        BannerAdHelper.loadBanner(app, container, consent, null, AdSize(320, 50), callback)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun clearRemoteConfig() = remoteConfig()

    @Test
    fun bannerFallsBackFromUnitTwoToTheDefaultAndReplacesTheContainersViews() {
        // unitIdTwo is malformed and unitIdOne empty, so only the default may load; a single
        // loaded event shows the others produced no callback.
        load("""{"unitIdTwo": "malformed", "unitIdOne": "", "unitIdDefault": "$valid"}""", ConsentStatus.NON_PERSONALIZED)
        assertEquals(listOf("loaded $valid"), events)
        val banner = container.getChildAt(0) as AdView
        assertEquals(1, container.childCount)
        // Non-personalized consent must put npa=1 in the AdMob extras of the loaded request.
        assertEquals("1", banner.loadedRequest.getNetworkExtrasBundle(AdMobAdapter::class.java).getString("npa"))
    }

    @Test
    fun everyUnitFailingReachesOnAdFailedToLoadOnce() {
        // All three ids are unusable, yet onAdFailedToLoad must fire once, not once per unit.
        load("""{"unitIdTwo": "two", "unitIdOne": "one", "unitIdDefault": ""}""")
        assertEquals(listOf("failed"), events)
    }

    @Test
    fun aDisabledConfigDoesNothing() {
        val placeholder = container.getChildAt(0)
        // With isEnabled false there must be no callback, and the placeholder stays the same view
        // object.
        load("""{"unitIdDefault": "$valid"}""", enabled = false)
        assertEquals(emptyList<String>(), events)
        assertSame(placeholder, container.getChildAt(0))
    }
}
