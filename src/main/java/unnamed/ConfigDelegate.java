package unnamed;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import kotlin.reflect.KProperty;

/**
 * One remote config value, read on every get; an unset key gives the local default, whose type
 * the value takes.
 */
public class ConfigDelegate {
    private final Object defaultValue;
    private final String key;

    public ConfigDelegate(Object defaultValue, String key) {
        this.defaultValue = defaultValue;
        this.key = key;
    }

    public ConfigDelegate provideDelegate(Object holder, KProperty property) {
        return this;
    }

    public Object getValue(Object holder, KProperty property) {
        String value = FirebaseRemoteConfig.getInstance().getString(key);
        return value.isEmpty() ? defaultValue : parse(value);
    }

    protected Object parse(String value) {
        if (defaultValue instanceof Boolean) {
            return Boolean.parseBoolean(value);
        }
        return Long.parseLong(value);
    }
}
