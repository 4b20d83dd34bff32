/*
 * Stand-in for the Google Mobile Ads SDK's banner view. loadAd answers on the main thread, filling
 * as MobileAds.check decides; a loaded banner keeps the request it loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Banner view measured from its AdSize in dp, which answers loadAd later on the main thread.
 */
public final class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private AdRequest loadedRequest;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdRequest getLoadedRequest() {
        return loadedRequest;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density));
    }

    public void loadAd(final AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || adListener == null) {
                return;
            }
            LoadAdError error = MobileAds.check(adUnitId);
            if (error != null) {
                adListener.onAdFailedToLoad(error);
            } else {
                loadedRequest = request;
                adListener.onAdLoaded();
            }
        });
    }

    /**
     * This only drops pending load answers, whereas the SDK's destroy also frees the banner.
     */
    public void destroy() {
        destroyed = true;
    }
}
