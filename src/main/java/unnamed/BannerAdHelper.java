/*
 * Loads AdMob banners, falling back across three ad unit ids read from RemoteConfig by mode.
 * loadBanner and requestBannerAd start requestAd at mode 2 with skipAddView true. requestAd builds
 * a fresh AdView, picks the unit id for the mode and passes the view to attachAdView, which builds
 * and starts the request. BannerAdListener carries the same arguments, so a failed load re-enters
 * retryAd. retryAd steps the mode down and calls requestAd again until a mode 0 failure reaches
 * the callback's onAdFailedToLoad.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.lang.ref.WeakReference;

import p.d.q.data.RemoteConfig;

public final class BannerAdHelper {
    /**
     * Shared singleton; the constructor is private, and BannerAdListener reaches this instance to
     * retry.
     */
    public static final BannerAdHelper INSTANCE = new BannerAdHelper();

    public final void requestBannerAd(final Context context, final ViewGroup viewGroup, final ConsentStatus consentStatus, final String contentUrl, final AdSize adSize, final AdCallback adCallback) {
        this.requestAd(context, viewGroup, consentStatus, 2, contentUrl, true, adSize, adCallback);
    }

    /**
     * Turns the screen width from pixels into dp by dividing by density and truncating, so 1080 px
     * at density 2.75 gives 392 dp. It then asks for an anchored adaptive banner of that width in
     * the current orientation.
     */
    public static final AdSize getAdSize(final Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final float density = displayMetrics.density;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) (displayMetrics.widthPixels / density));
    }

    public static final void loadBanner(final Context context, final ViewGroup viewGroup, final ConsentStatus consentStatus, final String contentUrl, final AdSize adSize, final AdCallback adCallback) {
        BannerAdHelper.INSTANCE.requestBannerAd(context, viewGroup, consentStatus, contentUrl, adSize, adCallback);
    }

    public final void requestAd(final Context context, final ViewGroup viewGroup, final ConsentStatus consentStatus, final int mode, final String contentUrl, final boolean skipAddView, final AdSize adSize, final AdCallback adCallback) {
        // When the remote ad config is disabled, this returns without loading anything or calling
        // the callback.
        if (!RemoteConfig.INSTANCE.getAdConfig().isEnabled()) {
            return;
        }
        // Each attempt, including each fallback, uses a new AdView.
        final AdView bannerView = new AdView(context);
        bannerView.setAdSize(adSize);
        String adUnitId;
        // Modes 2 and 1 map to their own unit ids; any other mode, including 0, uses the default
        // id.
        switch (mode) {
            case 2: {
                adUnitId = RemoteConfig.INSTANCE.getAdConfig().getAdUnits().getUnitIdTwo();
                break;
            }
            case 1: {
                adUnitId = RemoteConfig.INSTANCE.getAdConfig().getAdUnits().getUnitIdOne();
                break;
            }
            default: {
                adUnitId = RemoteConfig.INSTANCE.getAdConfig().getAdUnits().getUnitIdDefault();
                break;
            }
        }
        // An empty or null unit id skips the load and goes straight to the next fallback step. So
        // with only the default id set, a request starting at mode 2 still loads at mode 0 after
        // two skips.
        if (TextUtils.isEmpty(adUnitId)) {
            this.retryAd(mode, adCallback, viewGroup, context, consentStatus, contentUrl, skipAddView, adSize);
            return;
        }
        bannerView.setAdUnitId(adUnitId);
        this.attachAdView(context, viewGroup, bannerView, consentStatus, contentUrl, skipAddView);
        // Held weakly so the listener does not keep the container alive. If the container is
        // collected, the listener neither shows the banner nor retries, though mode 0 still
        // reports failure.
        final WeakReference<ViewGroup> weakReference = new WeakReference<>(viewGroup);
        bannerView.setAdListener(new BannerAdListener(adCallback, weakReference, mode, context, consentStatus, contentUrl, skipAddView, adSize, bannerView));
    }

    // Falls back from mode 2 to mode 1 and from mode 1 to mode 0; mode 0 reports the failure.
    private final void retryAd(final int mode, final AdCallback adCallback, final ViewGroup viewGroup, final Context context, final ConsentStatus consentStatus, final String contentUrl, final boolean skipAddView, final AdSize adSize) {
        // Mode 0 is the last step; the callback is optional, so with a null callback nothing is
        // reported.
        if (mode == 0) {
            if (adCallback != null) {
                adCallback.onAdFailedToLoad();
            }
        } else if (mode == 2) {
            // A null container, as when the listener's weak reference is cleared, ends the chain
            // here without calling the callback.
            if (viewGroup != null) {
                this.requestAd(context, viewGroup, consentStatus, 1, contentUrl, skipAddView, adSize, adCallback);
            }
        } else if (viewGroup != null) {
            this.requestAd(context, viewGroup, consentStatus, 0, contentUrl, skipAddView, adSize, adCallback);
        }
    }

    /**
     * Adds the view to adRoot unless skipAddView is set, then builds and starts the request. With
     * skipAddView true, the banner is placed only when BannerAdListener.onAdLoaded adds it after a
     * successful load.
     */
    public final void attachAdView(final Context context, final ViewGroup adRoot, final AdView adView, final ConsentStatus consentStatus, final String contentUrl, final boolean skipAddView) {
        try {
            // When AdFlags.disabled is set, the view is neither added nor loaded, so no listener
            // event or callback follows.
            if (!AdFlags.disabled) {
                if (!skipAddView) {
                    adRoot.addView(adView);
                }
                AdRequest.Builder builder = new AdRequest.Builder();
                // Consent is matched by its string form, ignoring case; NON_PERSONALIZED adds the
                // AdMob network extra npa=1, which asks for non-personalized ads.
                if (consentStatus != null && kotlin.text.StringsKt.equals(consentStatus.toString(), ConsentStatus.NON_PERSONALIZED.toString(), true)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("npa", "1");
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                }
                if (!TextUtils.isEmpty(contentUrl)) {
                    // A non-empty contentUrl is wrapped in a one-element list and set as the
                    // request configuration's test device ids before the load.
                    MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(kotlin.collections.CollectionsKt.listOf(contentUrl)).build());
                }
                adView.loadAd(builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BannerAdHelper() {
    }

    /**
     * Static bridge to the private retryAd, used by BannerAdListener.onAdFailedToLoad.
     */
    public static final void accessRetryAd(final BannerAdHelper bannerAdHelper, final int mode, final AdCallback adCallback, final ViewGroup viewGroup, final Context context, final ConsentStatus consentStatus, final String contentUrl, final boolean skipAddView, final AdSize adSize) {
        bannerAdHelper.retryAd(mode, adCallback, viewGroup, context, consentStatus, contentUrl, skipAddView, adSize);
    }
}
