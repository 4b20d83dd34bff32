/*
 * Sets up the application process. The base context is first handed to Installer; then, on
 * creation, a logging tree is planted that forwards messages of INFO level and higher to Firebase
 * Crashlytics, and the stored ads-removed flag is applied. Logger calls elsewhere reach
 * Crashlytics only through the tree planted here.
 */
package minovex.headphonejackfix.disableheadphone.enablespeaker;

import android.content.Context;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import minovex.headphonejackfix.disableheadphone.enablespeaker.data.Prefs;

import p.d.q.RapidevApp;

import unnamed.Installer;
import unnamed.Logger;
import unnamed.PendingIntentFlags;

public final class App extends RapidevApp {

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // Runs as soon as the base context is attached, which is before onCreate.
        Installer.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.plant(new CrashlyticsTree());
        // Copies a stored ads-removed flag into AdState at launch; see Prefs.applyAdsRemoved.
        Prefs.INSTANCE.applyAdsRemoved();
    }

    private static final class CrashlyticsTree extends Logger.Tree {

        @Override
        protected void log(final int priority, final String tag, final String message, final Throwable throwable) {
            Intrinsics.checkNotNullParameter(message, "message");
            // Verbose and debug messages are dropped here too, matching isLoggable, which accepts
            // only INFO and above.
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return;
            }

            // Each kept message becomes one Crashlytics log line of the form level/tag: message,
            // where the level text comes from PendingIntentFlags.toLevel.
            FirebaseCrashlytics.getInstance().log(PendingIntentFlags.toLevel(priority) + "/" + tag + ": " + message);

            if (throwable == null) {
                return;
            }

            // Only warnings and errors that carry a throwable are also recorded as exceptions; an
            // INFO message with a throwable stays a log line only.
            switch (priority) {
                case Log.ERROR:
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                    break;
                case Log.WARN:
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                    break;
            }
        }

        @Override
        protected boolean isLoggable(final String tag, final int priority) {
            return priority >= Log.INFO;
        }
    }
}
