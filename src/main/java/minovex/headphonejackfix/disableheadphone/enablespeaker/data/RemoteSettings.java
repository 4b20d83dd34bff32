/*
 * Exposes two remotely configured values, whether the aha rating is enabled and the switch-count
 * threshold, through config delegates built once on a singleton. Each getter passes back the same
 * delegates slot its delegate was created with.
 */
package minovex.headphonejackfix.disableheadphone.enablespeaker.data;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import unnamed.ConfigDelegate;
import unnamed.ConfigHolder;

public final class RemoteSettings extends ConfigHolder {

    private RemoteSettings() {
        super(null, null, 3, null);
    }

    private static final ConfigDelegate ahaRatingEnabledPref;
    private static final ConfigDelegate maxSwitchCountPref;

    /**
     * Slot 0 is the rating flag and slot 1 the threshold. Static initializers run in textual
     * order, so this array is filled before the static block below uses it.
     */
    static final KProperty[] delegates = new KProperty[]{
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(RemoteSettings.class, "isAhaRatingEnabled", "isAhaRatingEnabled()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(RemoteSettings.class, "maxSwitchCount", "getMaxSwitchCount()J", 0)),
    };

    public static final RemoteSettings INSTANCE;

    static {
        INSTANCE = new RemoteSettings();
        // The flag is created with false and the threshold with 3, alongside the config keys they
        // are read under.
        ahaRatingEnabledPref = INSTANCE.booleanConfig(false, "is_aha_rating_enabled").provideDelegate(INSTANCE, delegates[0]);
        maxSwitchCountPref = INSTANCE.longConfig(3L, "max_switch_count").provideDelegate(INSTANCE, delegates[1]);
    }

    public final long getMaxSwitchCount() {
        return ((Number) maxSwitchCountPref.getValue(this, delegates[1])).longValue();
    }

    public final boolean isAhaRatingEnabled() {
        return ((Boolean) ahaRatingEnabledPref.getValue(this, delegates[0])).booleanValue();
    }
}
