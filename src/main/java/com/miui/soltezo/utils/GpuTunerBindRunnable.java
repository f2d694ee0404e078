/*
 * Carries the binder in a final field so the runnable can be posted to another thread and pass it
 * on unchanged when it runs.
 */
package com.miui.soltezo.utils;

import android.os.IBinder;

/** Hands the GPU tuner's binder to UPQServiceConnection off the main thread. */
public final class GpuTunerBindRunnable implements Runnable {
    public final IBinder binder;

    public GpuTunerBindRunnable(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public void run() {
        UPQServiceConnection.onBinderConnected(this.binder);
    }
}
