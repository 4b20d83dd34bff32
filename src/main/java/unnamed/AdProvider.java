package unnamed;

/**
 * Supplies the ad that a CheckedAdProvider checks.
 */
public interface AdProvider {

    Ad provideAd();
}
