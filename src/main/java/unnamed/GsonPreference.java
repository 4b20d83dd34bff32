package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * A remote config value given as JSON and read into type.
 */
public final class GsonPreference<T> extends ConfigDelegate {
    private final Type type;

    public GsonPreference(Type type, T defaultValue, String key) {
        super(defaultValue, key);
        this.type = type;
    }

    @Override
    protected Object parse(String value) {
        return new Gson().fromJson(value, type);
    }
}
