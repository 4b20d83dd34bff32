/*
 * Stand-in for the Google Mobile Ads SDK's ad listener, under the name this app's code gives it:
 * every event is ignored unless overridden.
 */
package unnamed;

public abstract class BaseAdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
