/*
 * Holds a single INSTANCE with two Gson-backed values, the gift list and the ad configuration.
 * Each is read through a ConfigDelegate paired with the KProperty at the same index. RapidevApp
 * reads getAdConfig().isAppOpenAdEnabled() to decide whether app-open ads are set up.
 */
package p.d.q.data;

import com.google.gson.reflect.TypeToken;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import unnamed.AdConfigParser;
import unnamed.AdConfigs;
import unnamed.ConfigDelegate;
import unnamed.ConfigHolder;
import unnamed.GiftList;
import unnamed.GsonPreference;

/** Remotely configurable values with local defaults */
public final class RemoteConfig extends ConfigHolder {

    private RemoteConfig() {
        super(null, null, 3, null);
    }

    static final KProperty[] properties;
    public static final RemoteConfig INSTANCE;

    private static final ConfigDelegate giftListDelegate;
    private static final ConfigDelegate adConfigDelegate;


    /** The gift list */
    public final GiftList getGiftList() {
        return (GiftList) giftListDelegate.getValue(this, properties[0]);
    }

    /** The ad configuration */
    public final AdConfigs getAdConfig() {
        return (AdConfigs) adConfigDelegate.getValue(this, properties[1]);
    }

    static {
        KProperty[] delegatedProperties = new KProperty[2];
        delegatedProperties[0] = Reflection.property1(new PropertyReference1Impl(RemoteConfig.class, "giftList", "getGiftList()Lp/d/q/gift/GiftList;", 0));
        delegatedProperties[1] = Reflection.property1(new PropertyReference1Impl(RemoteConfig.class, "adConfig", "getAdConfig()Lp/d/q/data/AdConfigs;", 0));
        properties = delegatedProperties;
        // INSTANCE must exist before the delegates, since they receive it and the ad-config
        // default is parsed from its context.
        INSTANCE = new RemoteConfig();
        giftListDelegate = new GsonPreference<GiftList>(new TypeToken<GiftList>(){}.getType(), new GiftList(), "gift_list").provideDelegate(INSTANCE, properties[0]);
        // AdConfigParser.parse runs once at class load and supplies the default ad configuration;
        // the TypeToken passes the generic type to Gson.
        adConfigDelegate = new GsonPreference<AdConfigs>(new TypeToken<AdConfigs>(){}.getType(), AdConfigParser.parse(INSTANCE.getContext()), "ad_config").provideDelegate(INSTANCE, properties[1]);
    }
}
