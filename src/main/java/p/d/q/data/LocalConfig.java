/*
 * Exposes a single INSTANCE whose getters and setters read and write preference values through
 * PreferenceDelegate objects built once in the static block. Each delegate is paired with the
 * KProperty at the same index of properties, and the accessors must pass that index: 0 ads
 * removed, 1 gift icon index, 2 purchased, 3 last app-open ad show time, 4 daily show count.
 * getDailyShowCountToday combines entries 3 and 4 into a per-day counter.
 */
package p.d.q.data;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import unnamed.PreferenceHolder;
import unnamed.PreferenceDelegate;

/** Locally stored app preferences */
public final class LocalConfig extends PreferenceHolder {

    /** Name of the preferences file */
    @Override
    public String getPreferenceName() { return preferenceName; }

    /** Whether the preferences contain the given key */
    public final boolean hasPreference(final String key) {
        // This checks the raw preferences, so a key that was never written returns false even
        // though its getter still yields the default.
        return this.getPreferences().contains(key);
    }

    /** Whether ads were removed */
    public final boolean isAdsRemoved() { return (Boolean) this.adsRemovedPref.getValue(this, properties[0]); }

    /** index into the gift list */
    public final int getGiftIconIndex() { return ((Number) this.giftIconIndexPref.getValue(this, properties[1])).intValue(); }

    /** The app was purchased. */
    public final boolean isPurchased() { return (Boolean) this.purchasedPref.getValue(this, properties[2]); }

    public final long getLastShowTime() { return ((Number) this.lastShowTimePref.getValue(this, properties[3])).longValue(); }

    public final void setLastShowTime(final long lastShowTime) {
        this.lastShowTimePref.setValue(this, properties[3], lastShowTime);
    }

    /**
     * Writes the count only; the daily window moves only through setLastShowTime.
     */
    public final void setDailyShowCount(final long count) { this.writeDailyShowCount(count); }

    /** Stored app-open ad show count, without the daily reset */
    private final long getDailyShowCount() {
        return ((Number)this.dailyShowCountPref.getValue(this, properties[4])).longValue();
    }

    private final void writeDailyShowCount(long newValue) {
        this.dailyShowCountPref.setValue(this, properties[4], newValue);
    }

    /** Get the app-open ad show count, reset to 0 once a day has passed since the last show */
    public final long getDailyShowCountToday() {
        long dailyShowCount = this.getDailyShowCount();
        final long oneDayMillis = 1000 /* msec/sec */ * 60 /* sec/min */ * 60 /* min/hr */ * 24 /* hr/day */;
        // The day is 86,400,000 ms. Example: a last show at 1,000 and now at 86,401,000 differ by
        // exactly one day, so the count resets. With lastShowTime at its default of 0, the count
        // resets on the first read.
        if (System.currentTimeMillis() - this.getLastShowTime() >= oneDayMillis) {
            // Reading has a side effect: the reset is stored, not only returned.
            this.writeDailyShowCount(0L);
            dailyShowCount = 0L;
        }
        return dailyShowCount;
    }

    /** Stores a string value under the given key */
    public final void putPreference(final String key, final String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        this.getPreferences().edit().putString(key, value).apply();
        }
        private LocalConfig() { super(null, null, 3, null);}

        private static final String preferenceName = String.valueOf(new StringBuilder("rapidev"));
        public static final LocalConfig INSTANCE;
        // ads
        private static final PreferenceDelegate adsRemovedPref;
        private static final PreferenceDelegate purchasedPref;
        private static final PreferenceDelegate giftIconIndexPref;
        private static final PreferenceDelegate lastShowTimePref;
        private static final PreferenceDelegate dailyShowCountPref;
        static final KProperty[] properties;

        /** True when ads were neither removed nor purchased when the config was loaded */
        private static final boolean isDefaultAdsEnabled;

        /** Whether ads are enabled by default */
        public final boolean isDefaultAdsEnabled() {
            return isDefaultAdsEnabled;
        }

        static {
            KProperty[] delegatedProperties = new KProperty[5];
            delegatedProperties[0] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(LocalConfig.class, "isRemoveAds", "isRemoveAds()Z", 0));
            delegatedProperties[1] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(LocalConfig.class, "giftIconIndex", "getGiftIconIndex()I", 0));
            delegatedProperties[2] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(LocalConfig.class, "isPurchased", "isPurchased()Z", 0));
            delegatedProperties[3] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(LocalConfig.class, "appOpenAdsLastShowTime", "getAppOpenAdsLastShowTime()J", 0));
            delegatedProperties[4] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(LocalConfig.class, "_appOpenAdsCurrentDailyShowCount", "get_appOpenAdsCurrentDailyShowCount()J", 0));
            properties = delegatedProperties;
            // INSTANCE is created after properties and before the delegates, because each delegate
            // factory receives INSTANCE.
            INSTANCE = new LocalConfig();
            // Each pref gets a default value and a name string; the two booleans default to false
            // and the numbers to 0.
            adsRemovedPref = PreferenceHolder.booleanPref(INSTANCE, false, "IS_ADS_REMOVED", false, 4, null).provideDelegate(INSTANCE, properties[0]);
            giftIconIndexPref = PreferenceHolder.intPref(INSTANCE, 0, "GIFT_ICON_INDEX", false, 4, null).provideDelegate(INSTANCE, properties[1]);
            purchasedPref = PreferenceHolder.booleanPref(INSTANCE, false, "IS_PURCHASED", false, 4, null).provideDelegate(INSTANCE, properties[2]);
            lastShowTimePref = PreferenceHolder.longPref(INSTANCE, 0L, "APP_OPEN_ADS_LAST_SHOW_TIME", false, 4, null).provideDelegate(INSTANCE, properties[3]);
            dailyShowCountPref = PreferenceHolder.longPref(INSTANCE, 0L, "APP_OPEN_ADS_CURRENT_DAILY_SHOW_COUNT", false, 4, null).provideDelegate(INSTANCE, properties[4]);
            // Evaluated once at class load, so later changes to the ads-removed or purchased
            // values don't update it.
            isDefaultAdsEnabled = !LocalConfig.INSTANCE.isAdsRemoved() && !LocalConfig.INSTANCE.isPurchased();
        }
}
