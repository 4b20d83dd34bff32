/*
 * A property reference whose get reads Prefs.isAdsRemoved; Prefs.applyAdsRemoved passes one to
 * clearCache.
 */
package minovex.headphonejackfix.disableheadphone.enablespeaker.data;

import kotlin.jvm.internal.PropertyReference0;

final class AdsRemovedProperty extends PropertyReference0 {
    @Override
    public Object get() {
        return Prefs.isAdsRemoved();
    }

    AdsRemovedProperty(final Object o) {
        super(o, Prefs.class, "isAdsRemoved", "isAdsRemoved()Z", 0);
    }
}
