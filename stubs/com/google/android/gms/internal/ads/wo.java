/*
 * Stand-in for an internal of the Google Mobile Ads SDK (its short name wo): the base of a loader
 * that turns a signal request into an ad renderer, using the ad component c.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.concurrent.Executor;

import unnamed.AdExtras;
import unnamed.AdOptions;
import unnamed.AdRenderer;
import unnamed.AdRequest;
import unnamed.ClockProvider;
import unnamed.LoggerProvider;
import unnamed.PoolProvider;
import unnamed.RequestFactory;

public abstract class wo {
    protected final kg c;

    public wo(Context context, Executor executor, kg component, PoolProvider poolProvider, RequestFactory requestFactory, ClockProvider clockProvider, LoggerProvider loggerProvider) {
        this.c = component;
    }

    protected abstract AdRenderer b(AdRequest request, AdOptions options, AdExtras extras);
}
