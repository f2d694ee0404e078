/*
 * Supplies a new PackageAddedBroadcastReject.CloudDataObserver, bound to a Handler on the main
 * looper, every time invoke is called.
 */
package com.miui.permcenter;

import android.os.Handler;
import android.os.Looper;

import functions.NoArgFunction;

/**
 * Stateless. Every invoke returns a new PackageAddedBroadcastReject cloud-data observer on the main looper.
 */
public final class CloudDataObserverSupplier implements NoArgFunction {
    public CloudDataObserverSupplier() {
    }

    @Override
    public final Object invoke() {
        return new PackageAddedBroadcastReject.CloudDataObserver(new Handler(Looper.getMainLooper()));
    }
}
