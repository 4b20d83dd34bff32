/*
 * Gives a lifecycle owner a coroutine scope on the main dispatcher. Its job runs from ON_CREATE to
 * ON_DESTROY, so coroutines launched in the scope are cancelled when the owner is destroyed.
 */
package minovex.headphonejackfix.disableheadphone.enablespeaker;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public final class MainScope implements CoroutineScope, LifecycleObserver {

    /**
     * Null until ON_CREATE; getCoroutineContext and destroy both dereference it, so they may run
     * only after the observer has seen ON_CREATE.
     */
    private Job job;

    @Override
    public CoroutineContext getCoroutineContext() {
        return job.plus(Dispatchers.getMain());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void destroy() {
        job.cancel((CancellationException) null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void onCreate() {
        // A fresh job is made on each ON_CREATE, so a recreated owner never reuses a cancelled
        // job.
        job = JobKt.Job(null);
    }
}
