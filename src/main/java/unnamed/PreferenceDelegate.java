package unnamed;

import kotlin.reflect.KProperty;

/**
 * One typed preference value of a PreferenceHolder. The value's type follows its default.
 */
public final class PreferenceDelegate {
    private final Object defaultValue;
    private final String key;
    private final boolean commit;
    private String prefKey;

    PreferenceDelegate(Object defaultValue, String key, boolean commit) {
        this.defaultValue = defaultValue;
        this.key = key;
        this.commit = commit;
    }

    /** Binds this delegate to its property; the property's name is the key when none was given. */
    public PreferenceDelegate provideDelegate(PreferenceHolder holder, KProperty property) {
        prefKey = key != null ? key : property.getName();
        holder.register(property, prefKey);
        return this;
    }

    public Object getValue(PreferenceHolder holder, KProperty property) {
        return holder.read(prefKey, defaultValue);
    }

    public void setValue(PreferenceHolder holder, KProperty property, Object value) {
        holder.write(prefKey, value, commit);
    }
}
