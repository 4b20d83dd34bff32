package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceDataStore;

import java.util.HashMap;
import java.util.Map;

import kotlin.reflect.KProperty;

/**
 * Typed values kept in one SharedPreferences file, each under the key its delegate was given or,
 * when that is null, under its property's name. Values read or written are cached in memory until
 * clearCache drops them.
 */
public abstract class PreferenceHolder {
    private final Context context;
    private final String name;
    private final Map<String, String> keys = new HashMap<>();
    private final Map<String, Object> cache = new HashMap<>();
    /** The file the cache was filled from; a new application context brings a new one. */
    private SharedPreferences cacheSource;

    /** A null context or name takes the default; mask and marker are unused. */
    protected PreferenceHolder(Context context, String name, int mask, Object marker) {
        this.context = context;
        this.name = name;
    }

    public Context getContext() {
        return context != null ? context : Installer.getContext();
    }

    /** Defaults to the file that the preference screen uses. */
    public String getPreferenceName() {
        return name != null ? name : getContext().getPackageName() + "_preferences";
    }

    public SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
    }

    public String getPrefKey(KProperty property) {
        String key = keys.get(property.getName());
        return key != null ? key : property.getName();
    }

    public void clearCache(KProperty property) {
        synchronized (cache) {
            cache.remove(getPrefKey(property));
        }
    }

    /** Lets a preference screen read and write this holder's file, through the same cache. */
    public PreferenceDataStore getDataStore() {
        return new PreferenceDataStore() {
            @Override
            public void putBoolean(String key, boolean value) {
                write(key, value, false);
            }

            @Override
            public boolean getBoolean(String key, boolean defValue) {
                return getPreferences().getBoolean(key, defValue);
            }
        };
    }

    public static PreferenceDelegate booleanPref(PreferenceHolder holder, boolean defaultValue, String key, boolean commit, int mask, Object marker) {
        return new PreferenceDelegate(defaultValue, key, commit);
    }

    public static PreferenceDelegate intPref(PreferenceHolder holder, int defaultValue, String key, boolean commit, int mask, Object marker) {
        return new PreferenceDelegate(defaultValue, key, commit);
    }

    public static PreferenceDelegate longPref(PreferenceHolder holder, long defaultValue, String key, boolean commit, int mask, Object marker) {
        return new PreferenceDelegate(defaultValue, key, commit);
    }

    void register(KProperty property, String key) {
        keys.put(property.getName(), key);
    }

    Object read(String key, Object defaultValue) {
        SharedPreferences preferences = getPreferences();
        synchronized (cache) {
            if (cacheSource != preferences) {
                cache.clear();
                cacheSource = preferences;
            }
            if (cache.containsKey(key)) {
                return cache.get(key);
            }
            Object value;
            if (defaultValue instanceof Boolean) {
                value = preferences.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Integer) {
                value = preferences.getInt(key, (Integer) defaultValue);
            } else {
                value = preferences.getLong(key, (Long) defaultValue);
            }
            cache.put(key, value);
            return value;
        }
    }

    void write(String key, Object value, boolean commit) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putLong(key, (Long) value);
        }
        synchronized (cache) {
            cache.put(key, value);
        }
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
