/*
 * Lets the lifecycle runtime deliver events to AdPresentationLifecycleObserver without reflection,
 * calling onStart only for ON_START.
 */
package p.d.q.ads;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;


/**
 * Forwards lifecycle events to AdPresentationLifecycleObserver
 */

public class AdPresentationLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {

    final AdPresentationLifecycleObserver observer;

    AdPresentationLifecycleObserver_LifecycleAdapter(AdPresentationLifecycleObserver receiver) {
        this.observer = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
        } else {
            if (event == Lifecycle.Event.ON_START) {
                // With a logger, onStart runs only if approveCall accepts it, so one event doesn't
                // reach the handler twice through several adapters; without a logger it always
                // runs.
                if (!hasLogger || logger.approveCall("onStart", 1)) {
                    observer.onStart();
                }
            }
        }
    }
}
