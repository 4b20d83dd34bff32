/*
 * Checks the remove-ads purchase and the gift self-promotion on MainActivity.
 * BillingClient.setOwnedForTest decides whether the purchase is reported as owned. Once it is
 * applied, AdManager.adsRemoved and the Prefs flag are set, the remove-ads items in the drawer and
 * the toolbar are hidden, and the self-promotion is hidden. Remote config with two gifts is set
 * once before the class, so it is in place before any app start. The activity is built lazily, so
 * a test can set ownership first. After each test, ownership and AdState go back to not owned.
 */
package minovex.headphonejackfix.disableheadphone.enablespeaker

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.android.billingclient.api.BillingClient
import com.google.android.material.navigation.NavigationView
import minovex.headphonejackfix.disableheadphone.enablespeaker.data.Prefs
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.AdManager
import unnamed.AdState
import unnamed.ProductList

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    companion object {
        /**
         * The gifts' title, body and packageName feed the self-promotion and the recommended apps
         * list, in this order.
         */
        private const val GIFTS = """[{"title": "Loud Alarm", "body": "Wakes you up", "packageName": "example.alarm", "fileName": "alarm.png"},
            {"title": "Bass Boost", "body": "More bass", "packageName": "example.bass", "fileName": "bass.png"}]"""

        /** Set before the app starts: no app-open ad is loaded, so the self-promotion may show. */
        @JvmStatic
        @BeforeClass
        fun noAppOpenAds() = remoteConfig("ad_config" to """{"isEnabled": true}""", "gift_list" to GIFTS)

        @JvmStatic
        @AfterClass
        fun clearRemoteConfig() = remoteConfig()
    }

    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    /**
     * Built on first use, so anOwnedPurchaseRemovesAdsAtStart can mark the purchase owned before
     * the activity starts.
     */
    private val activity by lazy { controller.setup().get() }
    private val nav by lazy { activity.view<NavigationView>(R.id.navigationView) }

    @After
    fun notOwned() {
        BillingClient.setOwnedForTest("remove_ads", false)
        AdState.adsRemoved = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun assertAdsRemoved(removed: Boolean) {
        assertEquals(removed, AdManager.adsRemoved)
        assertEquals(removed, Prefs.isAdsRemoved())
        assertEquals(!removed, nav.menu.findItem(R.id.removeAdsItem).isVisible)
        assertEquals(!removed, activity.view<Toolbar>(R.id.toolbar).menu.findItem(R.id.removeAdsItem).isVisible)
        // Self-promotion visibility is checked only when ads are removed. Otherwise it depends on
        // the gifts.
        if (removed) assertEquals(View.GONE, activity.view<View>(R.id.layoutSelfAd).visibility)
    }

    @Test
    fun removeAdsStaysUnpaidUntilATestOwnsThePurchase() {
        activity.purchaseRemoveAds()
        idle()
        assertAdsRemoved(false)

        BillingClient.setOwnedForTest("remove_ads", true)
        // The menu item runs the purchase flow again, and now it finds the purchase owned.
        nav.menu.performIdentifierAction(R.id.removeAdsItem, 0)
        idle()
        assertAdsRemoved(true)

        // The next start applies the stored flag.
        AdState.adsRemoved = false
        Prefs.INSTANCE.applyAdsRemoved()
        assertTrue(AdManager.adsRemoved)
    }

    @Test
    fun anOwnedPurchaseRemovesAdsAtStart() {
        BillingClient.setOwnedForTest("remove_ads", true)
        activity
        idle()
        assertAdsRemoved(true)
    }

    @Test
    fun withoutProductsThereIsNothingToBuy() {
        activity
        // With an empty ProductList there is nothing to buy, so even an owned purchase removes no
        // ads.
        AdManager.setProducts(ProductList())
        BillingClient.setOwnedForTest("remove_ads", true)
        activity.purchaseRemoveAds()
        idle()
        assertAdsRemoved(false)
    }

    @Test
    fun giftsShowInTheSelfPromotionAndInRecommendedApps() {
        val selfAd = activity.view<View>(R.id.layoutSelfAd)
        assertEquals(View.VISIBLE, selfAd.visibility)
        assertEquals("Loud Alarm", activity.view<TextView>(R.id.adTitleView).text)
        assertEquals("Wakes you up", activity.view<TextView>(R.id.adBodyView).text)
        // The first gift fills the self-promotion, and a click on it opens that gift's store page.
        // Item 1 of the recommended apps list is the second gift, example.bass.
        selfAd.performClick()
        assertEquals("https://play.google.com/store/apps/details?id=example.alarm", shadowOf(activity).nextStartedActivity.dataString)

        assertTrue(nav.menu.findItem(R.id.recommendedAppsItem).isVisible)
        nav.menu.performIdentifierAction(R.id.recommendedAppsItem, 0)
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        shadowOf(list).performItemClick(1)
        assertEquals("https://play.google.com/store/apps/details?id=example.bass", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun withoutGiftsNothingShows() {
        // Sets config without gift_list before the lazy activity starts. RecommendedApps.show
        // returns early on an empty list, so no dialog opens.
        remoteConfig("ad_config" to """{"isEnabled": true}""")
        assertEquals(View.GONE, activity.view<View>(R.id.layoutSelfAd).visibility)
        val startDialog = ShadowDialog.getLatestDialog()
        nav.menu.performIdentifierAction(R.id.recommendedAppsItem, 0)
        assertSame(startDialog, ShadowDialog.getLatestDialog())
        // Puts the class config back, because @BeforeClass does not run again for later tests.
        noAppOpenAds()
    }
}
