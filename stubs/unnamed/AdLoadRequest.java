/*
 * Stand-in for the Google Mobile Ads SDK's ad request, under the name this app's code gives it:
 * the network extras that an ad network's adapter reads.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class AdLoadRequest {
    private final Map<Class<?>, Bundle> networkExtras;

    private AdLoadRequest(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapter) {
        return networkExtras.get(adapter);
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            networkExtras.put(adapter, extras);
            return this;
        }

        public AdLoadRequest build() {
            return new AdLoadRequest(new HashMap<>(networkExtras));
        }
    }
}
