package unnamed;

/**
 * Told what happens to a banner that BannerAdHelper requested.
 */
public interface AdCallback {

    void onAdLoaded(BannerView bannerView);

    void onAdFailedToLoad();

    void onAdImpression();

    void onAdClicked();

    void onAdClosed();

    void onAdOpened();
}
