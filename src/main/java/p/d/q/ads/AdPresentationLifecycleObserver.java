/*
 * Records the started or resumed activity in RapidevApp.currentActivity. On each process ON_START
 * it calls showAdIfAllowed, which shows or preloads an app-open ad. RapidevApp registers one
 * instance both as activity callbacks and on the ProcessLifecycleOwner lifecycle.
 */
package p.d.q.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import p.d.q.RapidevApp;


/** Tracks the current activity and asks the app to show an app-open ad when the app comes to the foreground. */
public final class AdPresentationLifecycleObserver implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * This must be the RapidevApp instance, since every callback casts it and would throw
     * ClassCastException otherwise.
     */
    private final Context appContext;

    /**
     * ActivityLifecycleCallback methods.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle){}

    @Override
    public void onActivityStarted(Activity activity){
        ((RapidevApp)this.appContext).currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ((RapidevApp)this.appContext).currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity){
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState){
    }

    /**
     * Clears currentActivity when any activity is destroyed, whichever activity the field held.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        ((RapidevApp)this.appContext).currentActivity = null;
    }

    /** Called when the app process moves to the foreground. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart() {
        ((RapidevApp)this.appContext).showAdIfAllowed();
    }

    public AdPresentationLifecycleObserver(final Context mApplicationContext) {
        this.appContext = mApplicationContext;
    }
}
