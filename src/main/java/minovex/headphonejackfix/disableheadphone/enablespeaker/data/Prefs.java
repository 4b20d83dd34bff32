/*
 * Holds the app's persisted settings as a singleton whose typed preference delegates are all
 * created once, during static setup. Each delegate is tied to one slot of the delegates array, and
 * every getter and setter passes that same slot back when it reads or writes. The startup and
 * widget flags take their keys and defaults from resources; the mode, volume, ads, rating and
 * switch-count values use defaults given here. At launch the ads-removed flag is pushed to
 * AdState, and shouldShowAhaRating combines stored values with RemoteSettings.
 */
package minovex.headphonejackfix.disableheadphone.enablespeaker.data;

import minovex.headphonejackfix.disableheadphone.enablespeaker.R;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import unnamed.AdState;
import unnamed.PreferenceDelegate;
import unnamed.PreferenceHolder;

public final class Prefs extends PreferenceHolder {

    private Prefs() {
        super(null, null, 3, null);
    }

    private static final PreferenceDelegate startupPref;
    private static final PreferenceDelegate widgetPref;
    private static final PreferenceDelegate currentModePref;
    private static final PreferenceDelegate volumePref;
    private static final PreferenceDelegate adsRemovedPref;
    private static final PreferenceDelegate ahaRatingShownPref;
    private static final PreferenceDelegate switchCountPref;

    /**
     * Slot meanings: 0 startup, 1 widget, 2 current mode, 3 volume, 4 ads removed, 5
     * rating-not-shown flag, 6 total switch count.
     */
    public static final KProperty[] delegates;

    public static final Prefs INSTANCE;

    static {
        // The index order is the contract that every getter and setter below relies on, and
        // reordering breaks the pairing.
        delegates = new KProperty[]{
                Reflection.property1(new PropertyReference1Impl(Prefs.class, "startupKey", "getStartupKey()Z", 0)),
                Reflection.property1(new PropertyReference1Impl(Prefs.class, "widgetKey", "getWidgetKey()Z", 0)),
                Reflection.property1(new PropertyReference1Impl(Prefs.class, "currentModeKey", "getCurrentModeKey()I", 0)),
                Reflection.property1(new PropertyReference1Impl(Prefs.class, "volumeKey", "getVolumeKey()I", 0)),
                Reflection.property1(new PropertyReference1Impl(Prefs.class, "isAdsRemoved", "isAdsRemoved()Z", 0)),
                Reflection.property1(new PropertyReference1Impl(Prefs.class, "wasAhaRatingNotShown", "getWasAhaRatingNotShown()Z", 0)),
                Reflection.property1(new PropertyReference1Impl(Prefs.class, "totalSwitchCount", "getTotalSwitchCount()J", 0)),
        };

        // INSTANCE must exist before the delegates, since each one is built from it and reads
        // resources through its context.
        INSTANCE = new Prefs();

        // The widget key built here is the same string resource that SettingsFragment compares
        // against before it starts the service.
        startupPref = booleanPref(INSTANCE, INSTANCE.getContext().getResources().getBoolean(R.bool.startup_default), INSTANCE.getContext().getString(R.string.pref_key_startup), false, 4, null).provideDelegate(INSTANCE, delegates[0]);
        widgetPref = booleanPref(INSTANCE, INSTANCE.getContext().getResources().getBoolean(R.bool.widget_default), INSTANCE.getContext().getString(R.string.pref_key_widget), false, 4, null).provideDelegate(INSTANCE, delegates[1]);
        // When nothing is stored yet, the mode reads as 0 and the volume as 5.
        currentModePref = intPref(INSTANCE, 0, null, false, 6, null).provideDelegate(INSTANCE, delegates[2]);
        volumePref = intPref(INSTANCE, 5, null, false, 6, null).provideDelegate(INSTANCE, delegates[3]);
        adsRemovedPref = booleanPref(INSTANCE, false, null, false, 6, null).provideDelegate(INSTANCE, delegates[4]);
        // The rating-not-shown flag starts true and the switch count starts at 0.
        ahaRatingShownPref = booleanPref(INSTANCE, true, null, false, 6, null).provideDelegate(INSTANCE, delegates[5]);
        switchCountPref = longPref(INSTANCE, 0L, null, false, 6, null).provideDelegate(INSTANCE, delegates[6]);
    }

    public static final boolean getStartupEnabled() {
        return ((Boolean) startupPref.getValue(INSTANCE, delegates[0])).booleanValue();
    }

    public static final boolean getWidgetEnabled() {
        return ((Boolean) widgetPref.getValue(INSTANCE, delegates[1])).booleanValue();
    }

    public static final int getCurrentMode() {
        return ((Number) currentModePref.getValue(INSTANCE, delegates[2])).intValue();
    }

    public static final void setCurrentMode(final int mode) {
        currentModePref.setValue(INSTANCE, delegates[2], mode);
    }

    public static final boolean isAdsRemoved() {
        return ((Boolean) adsRemovedPref.getValue(INSTANCE, delegates[4])).booleanValue();
    }

    public static final void setAdsRemoved(final boolean removed) {
        adsRemovedPref.setValue(INSTANCE, delegates[4], removed);
    }

    public static final boolean getWasAhaRatingNotShown() {
        return ((Boolean) ahaRatingShownPref.getValue(INSTANCE, delegates[5])).booleanValue();
    }

    public static final void setWasAhaRatingNotShown(final boolean b) {
        ahaRatingShownPref.setValue(INSTANCE, delegates[5], b);
    }

    public static final long getTotalSwitchCount() {
        return ((Number) switchCountPref.getValue(INSTANCE, delegates[6])).longValue();
    }

    /**
     * Boxes the value explicitly as a Long, matching getTotalSwitchCount, which reads it back as a
     * Number.
     */
    public static final void setTotalSwitchCount(long value) {
        Prefs.switchCountPref.setValue(INSTANCE, delegates[6], Long.valueOf(value));
    }

    public final void applyAdsRemoved() {
        try {
            // Acts only when the flag is true; a false flag leaves AdState untouched, so this
            // method never switches ads back on.
            if (isAdsRemoved()) {
                AdState.adsRemoved = isAdsRemoved();
                clearCache(new AdsRemovedProperty(INSTANCE));
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean shouldShowAhaRating() {
        // True only when the remote flag is on, the stored flag is still true, and the count has
        // reached the remote threshold. For example, with a threshold of 3, counts 0 to 2 give
        // false and count 3 gives true. Because && short-circuits, the remote flag is checked
        // first, and the stored values are read only if it is on.
        return RemoteSettings.INSTANCE.isAhaRatingEnabled() && getWasAhaRatingNotShown() && getTotalSwitchCount() >= RemoteSettings.INSTANCE.getMaxSwitchCount();
    }
}
