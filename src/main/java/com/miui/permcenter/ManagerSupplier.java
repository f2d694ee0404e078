package com.miui.permcenter;

import android.os.Handler;
import android.os.Looper;

import functions.NoArgFunction;

/**
 * Stateless. Every invoke returns a new PackageAddedBroadcastReject cloud-data observer on the main looper.
 */
public final class ManagerSupplier implements NoArgFunction {
    public ManagerSupplier() {
    }

    @Override
    public final Object invoke() {
        return new PackageAddedBroadcastReject.CloudDataObserver(new Handler(Looper.getMainLooper()));
    }
}
