package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the holders that have none of their own (Prefs, LocalConfig,
 * RemoteConfig, RemoteSettings). The application installs itself before its onCreate.
 */
public final class Installer {
    private static Context context;

    private Installer() {
    }

    public static void install(Application application) {
        context = application;
    }

    public static Context getContext() {
        return context;
    }
}
