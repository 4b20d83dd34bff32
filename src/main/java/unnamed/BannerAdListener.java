/*
 * Listens to one banner load started by BannerAdHelper.requestAd and holds all of that request's
 * arguments. Impression, click, open and close events pass to the optional AdCallback. A
 * successful load hands the banner to the callback and swaps it into the container. A failed load
 * asks BannerAdHelper to retry at the next lower mode and then destroys this banner.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

public final class BannerAdListener extends AdListener
{
    /**
     * May be null; every forwarding method checks it before use.
     */
    final AdCallback callback;
    /**
     * Weak so a pending ad does not keep the container alive; both load outcomes read it and may
     * get null.
     */
    final WeakReference<ViewGroup> viewRef;
    final int mode;
    final Context context;
    final ConsentStatus consentStatus;
    final String contentUrl;
    final boolean skipAddView;
    final AdSize adSize;
    final AdView bannerView;
    
    BannerAdListener(final AdCallback callback, final WeakReference<ViewGroup> viewRef, final int mode, final Context context, final ConsentStatus consentStatus, final String contentUrl, final boolean skipAddView, final AdSize adSize, final AdView bannerView) {
        this.callback = callback;
        this.viewRef = viewRef;
        this.mode = mode;
        this.context = context;
        this.consentStatus = consentStatus;
        this.contentUrl = contentUrl;
        this.skipAddView = skipAddView;
        this.adSize = adSize;
        this.bannerView = bannerView;
    }
    
    @Override
    public void onAdImpression() {
        super.onAdImpression();
        if (this.callback != null) {
            this.callback.onAdImpression();
        }
    }
    
    @Override
    public void onAdFailedToLoad(final AdError adError) {
        // The fallback request builds its own new AdView, so destroying this failed one
        // afterwards does not affect it.
        super.onAdFailedToLoad(adError);
        // May be null once the container is collected; retryAd then stops for modes 1 and 2 but
        // still reports failure at mode 0.
        final ViewGroup viewGroup = this.viewRef.get();
        BannerAdHelper.accessRetryAd(BannerAdHelper.INSTANCE, this.mode, this.callback, viewGroup, this.context, this.consentStatus, this.contentUrl, this.skipAddView, this.adSize);
        this.bannerView.destroy();
    }
    
    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (this.callback != null) {
            this.callback.onAdClicked();
        }
    }
    
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The callback receives the banner before it is placed in the container, and still
        // receives it if the container is gone.
        if (this.callback != null) {
            this.callback.onAdLoaded(this.bannerView);
        }
        final ViewGroup viewGroup = this.viewRef.get();
        if (viewGroup != null) {
            // Old views are removed so that only this banner remains.
            viewGroup.setBackgroundColor(Color.WHITE);
            viewGroup.removeAllViews();
            viewGroup.addView(this.bannerView);
        }
    }
    
    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (this.callback != null) {
            this.callback.onAdClosed();
        }
    }
    
    @Override
    public void onAdOpened() {
        super.onAdOpened();
        if (this.callback != null) {
            this.callback.onAdOpened();
        }
    }
}
