package p.d.q;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.Keep;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.MobileAds;

import kotlin.jvm.internal.DefaultConstructorMarker;

import p.d.q.ads.AdPresentationLifecycleObserver;
import p.d.q.data.RemoteConfig;

import unnamed.Analytics;
import unnamed.AppOpenAdManager;
import unnamed.Logging;

/**
 * Keeps a static reference to itself and the ad state for callers without a context.
 */
public abstract class RapidevApp extends Application {

    private boolean initialized;

    /** The currently started or resumed activity */
    public Activity currentActivity;

    public boolean isInitialized() { return initialized; }

    /** Whether showing the app-open ad is currently suppressed */
    private static boolean adsSuppressed;

    /**
     * The app-open ad manager, only initialized if the remote config enables ads
     * */

    private static AppOpenAdManager adManager;

    private static Application application;

    public static final Application getApplicationInstance() {
        return application;
    }

    public static final void setAdsSuppressed(boolean suppressed) { adsSuppressed = suppressed; }

    public static final boolean isAdsSuppressed() { return adsSuppressed; }

    /** Whether an app-open ad is loaded and waiting to show */
    public static final boolean isAdLoaded() { return adManager != null && adManager.isAdAvailable(); }

    /** Show an ad if ads are enabled and allowed, otherwise fetch one */
    public final void showAdIfAllowed() {
        if (RemoteConfig.INSTANCE.getAdConfig().isAppOpenAdEnabled()) {
            // adManager is non-null only if ads were enabled during onCreate. This relies on the
            // same config check passing both times.
            boolean shouldShowAd = !adsSuppressed && adManager.isAdAvailable() && adManager.canShowAd();
            if (shouldShowAd) {
                adManager.showAd(getApplicationContext());
            } else {
                adManager.maybeLoad(getApplicationContext());
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate() {
        // Set before super.onCreate so getApplicationInstance is non-null for the rest of
        // initialization.
        application = this;
        super.onCreate();

        Logging.INSTANCE.init(this);

        Analytics.INSTANCE.init(this);

        MobileAds.initialize(this);
        // Only initialize app-open ads if the remote config enables them
        if (RemoteConfig.INSTANCE.getAdConfig().isAppOpenAdEnabled()) {
            // Created before the observer is registered, because the observer's onStart calls
            // showAdIfAllowed, which uses adManager.
            adManager = new AppOpenAdManager();
            // Track the current activity and the app's foreground state
            AdPresentationLifecycleObserver observer = new AdPresentationLifecycleObserver(this);
            // Registered for both activity callbacks and the process lifecycle, so it tracks
            // the current activity and sees the app reach the foreground.
            registerActivityLifecycleCallbacks(observer);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);
            adManager.loadAd(getApplicationContext(), null);
        }
    }


    /**
     * Instance-style access to the static suppression flag and the application.
     */
    public static final class Companion {

        /** update the ads suppression status */
        public final void updateAdsSuppressed(boolean shouldSuppress) {
            RapidevApp.setAdsSuppressed(shouldSuppress);
        }

        @Keep
        public final Application getApplication() {
            return RapidevApp.getApplicationInstance();
        }

        private Companion() { }

        public Companion(DefaultConstructorMarker marker) { this(); }
    }

    public static final Companion COMPANION = new Companion(null);
}
