/*
 * Builds an ad request and starts an app-open ad load for the unit named in the remote config.
 * Callers reach it through one shared instance, and the outcome of the load goes to the caller's
 * callback.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import p.d.q.data.RemoteConfig

/** Requests app-open ads for the configured ad unit. */
class AdLoaderProvider private constructor() {

    /** Non-personalized consent asks for non-personalized ads (npa=1). */
    fun loadAppOpenAd(context: Context, consentStatus: ConsentStatus?, callback: AppOpenAd.AppOpenAdLoadCallback) {
        val request = AdRequest.Builder()
        // Any other status, null included, leaves the request without the npa extra.
        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            request.addNetworkExtrasBundle(AdMobAdapter::class.java, Bundle().apply { putString("npa", "1") })
        }
        AppOpenAd.load(context, RemoteConfig.INSTANCE.adConfig.adUnits.unitIdAppOpen, request.build(), callback)
    }

    companion object {
        /**
         * Created with the companion; the private constructor keeps this the only instance.
         */
        private val instance = AdLoaderProvider()

        fun getInstance(): AdLoaderProvider = instance
    }
}
