/*
 * Passes its seven constructor arguments unchanged to its superclass. It overrides b to return an
 * AdSession from this.c.h() after applying the given options and extras to it.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class SignalRequestLoader extends com.google.android.gms.internal.ads.wo {
    public SignalRequestLoader(Context context, Executor executor, com.google.android.gms.internal.ads.kg component, PoolProvider poolProvider, RequestFactory requestFactory, ClockProvider clockProvider, LoggerProvider loggerProvider) {
        super(context, executor, component, poolProvider, requestFactory, clockProvider, loggerProvider);
    }

    @Override
    protected final AdRenderer b(AdRequest request, AdOptions options, AdExtras extras) {
        AdSession session = this.c.h();
        session.setOptions(options);
        session.setExtras(extras);
        return session;
    }
}
