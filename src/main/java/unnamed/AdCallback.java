package unnamed;

import com.google.android.gms.ads.AdView;

/**
 * Told what happens to a banner that BannerAdHelper requested.
 */
public interface AdCallback {

    void onAdLoaded(AdView bannerView);

    void onAdFailedToLoad();

    void onAdImpression();

    void onAdClicked();

    void onAdClosed();

    void onAdOpened();
}
