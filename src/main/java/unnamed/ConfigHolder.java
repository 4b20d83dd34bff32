package unnamed;

import android.content.Context;

/**
 * Values served by the remote config service, each with a local default for when the service has
 * no value for its key.
 */
public abstract class ConfigHolder {
    private final Context context;

    /** A null context takes the installed application's; name, mask and marker are unused. */
    protected ConfigHolder(Context context, String name, int mask, Object marker) {
        this.context = context;
    }

    public Context getContext() {
        return context != null ? context : Installer.getContext();
    }

    public ConfigDelegate booleanConfig(boolean defaultValue, String key) {
        return new ConfigDelegate(defaultValue, key);
    }

    public ConfigDelegate longConfig(long defaultValue, String key) {
        return new ConfigDelegate(defaultValue, key);
    }
}
