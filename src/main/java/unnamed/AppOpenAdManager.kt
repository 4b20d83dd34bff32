/*
 * Keeps at most one loaded app-open ad and gates both loading and showing on RemoteConfig switches
 * and limits and on the show history in LocalConfig. maybeLoad checks the remote load switch and
 * today's show count, reads the consent status and hands off to loadAd, which asks
 * AdLoaderProvider for an ad. The ad arrives through loadCallback, which stores it and its load
 * time. showAd needs appOpenAd to be set. Its callbacks mark ads suppressed while the ad is on
 * screen, record the show time and count, and on dismissal clear the ad and try to load the next
 * one.
 */
package unnamed

import android.content.Context
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import p.d.q.RapidevApp
import p.d.q.data.LocalConfig
import p.d.q.data.RemoteConfig
import java.util.Date

class AppOpenAdManager() {

    private var appOpenAd: AppOpenAd? = null
    private var loadTime: Long = 0

    fun maybeLoad(context: Context) {
        val remoteConfig = RemoteConfig.INSTANCE

        if (remoteConfig.adConfig.isLoadEnabled) {
            val local = LocalConfig.INSTANCE

            // The load limit is compared with today's show count, not with a load count; e.g. with
            // loadLimit 3 and three shows today, no request is made.
            if (local.dailyShowCountToday >= remoteConfig.adConfig.settings.loadLimit) {
                return
            }

            val consentInformation = ConsentInformation.getInstance(context.applicationContext)

            loadAd(context.applicationContext, consentInformation.consentStatus)
        }
    }

    /** Request an ad. */
    fun loadAd(context: Context, consentStatus: ConsentStatus?) {
        // No request is made while any full-screen ad is up or ads are suppressed;
        // onAdShowedFullScreenContent sets suppression, so no load happens while this manager's
        // own ad is showing.
        if (AdState.isFullScreenAdShowing || AdState.isAdSuppressed) {
            return
        }

        // Don't load if a previous ad exists.
        if (appOpenAd != null) {
            return
        }

        AdLoaderProvider.getInstance().loadAppOpenAd(context, consentStatus, loadCallback)
    }

    fun canShowAd(): Boolean {
        val local = LocalConfig.INSTANCE
        val showLimit = RemoteConfig.INSTANCE.adConfig.settings.showLimit
        val showIntervalMillis = RemoteConfig.INSTANCE.adConfig.settings.showIntervalMillis

        // All three must hold, and both comparisons are strict; e.g. with showIntervalMillis
        // 60000, a last show exactly 60000 ms ago still gives false.
        return RemoteConfig.INSTANCE.adConfig.isShowEnabled &&
            (System.currentTimeMillis() - local.lastShowTime) > showIntervalMillis &&
            local.dailyShowCountToday < showLimit
    }

    /** Check if ad is available to be shown. */
    fun isAdAvailable(): Boolean {
        // wasLoadedWithin(4) is true while the ad is younger than 4 hours (14,400,000 ms).
        return LocalConfig.INSTANCE.isDefaultAdsEnabled && appOpenAd != null && wasLoadedWithin(4)
    }

    /** Check if the ad was loaded less than the given number of hours ago. */
    private fun wasLoadedWithin(expirationTime: Long): Boolean {
        val dateDifference: Long = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        // The comparison is strict, so an ad loaded exactly expirationTime hours ago already
        // counts as expired.
        return dateDifference < numMilliSecondsPerHour * expirationTime
    }

    private val loadCallback: AppOpenAd.AppOpenAdLoadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            // Clearing the field lets the null check in loadAd pass on the next attempt.
            appOpenAd = null
        }

        override fun onAdLoaded(appOpenAd: AppOpenAd) {
            super.onAdLoaded(appOpenAd)
            this@AppOpenAdManager.appOpenAd = appOpenAd
            // Uses the same wall clock as System.currentTimeMillis; wasLoadedWithin measures the
            // ad's age from this value.
            loadTime = Date().time
        }
    }

    /** Shows the ad if one isn't already showing. */
    fun showAd(context: Context) {
        // The application context must be a RapidevApp, otherwise the cast throws
        // ClassCastException.
        val currentActivity = ((context.applicationContext) as RapidevApp).currentActivity

        if (currentActivity == null || AdState.isFullScreenAdShowing || AdState.isAdSuppressed) {
            return
        }

        // The callback is attached before show so that the show and dismiss events below reach it.
        appOpenAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()

                // Suppression is lifted before maybeLoad runs, because loadAd returns at once
                // while ads are suppressed.
                RapidevApp.setAdsSuppressed(false)

                // The shown ad is dropped first so that loadAd's check for an existing ad lets the
                // next request through.
                this@AppOpenAdManager.setAppOpenAd(null)

                this@AppOpenAdManager.maybeLoad(context)
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()

                RapidevApp.setAdsSuppressed(true)

                LocalConfig.INSTANCE.lastShowTime = System.currentTimeMillis()
                // Counting on show, not on load, is what feeds the limits in canShowAd and
                // maybeLoad.
                LocalConfig.INSTANCE.setDailyShowCount(LocalConfig.INSTANCE.dailyShowCountToday + 1)
            }
        }

        appOpenAd!!.show(currentActivity)
    }

    fun setAppOpenAd(appOpenAd: AppOpenAd?) {
        this.appOpenAd = appOpenAd
    }

    fun setLoadTime(loadTime: Long) {
        this.loadTime = loadTime
    }

}
