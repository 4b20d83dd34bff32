/*
 * Adapts AdProvider to Provider, calling provideAd on every request and rejecting a null result.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

public final class CheckedAdProvider implements Provider {
    private final AdProvider adProvider;

    public CheckedAdProvider(AdProvider adProvider) {
        this.adProvider = adProvider;
    }

    public final Ad getAd() {
        Ad ad = this.adProvider.provideAd();
        // Preconditions.checkNotNull throws NullPointerException when the provider returns null.
        Preconditions.checkNotNull(ad);
        return ad;
    }

    @Override
    public final Object get() {
        Ad ad = this.adProvider.provideAd();
        Preconditions.checkNotNull(ad);
        return ad;
    }
}
