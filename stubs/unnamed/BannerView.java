/*
 * Stand-in for the Google Mobile Ads SDK's banner view, under the name this app's code gives it.
 * loadAd answers on the main thread, filling as MobileAds.check decides; a loaded banner keeps the
 * request it loaded.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public final class BannerView extends View {
    private AdSize adSize;
    private String adUnitId;
    private BaseAdListener adListener;
    private AdLoadRequest loadedRequest;
    private boolean destroyed;

    public BannerView(Context context) {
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

    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    public AdLoadRequest getLoadedRequest() {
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

    public void loadAd(final AdLoadRequest request) {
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

    public void destroy() {
        destroyed = true;
    }
}
