/*
 * Receives the GPU tuner binding. onServiceConnected posts a GpuTunerBindRunnable holding the
 * binder to TaskScheduler's runLight instead of working in the callback. connectGpuTuner wraps the
 * binder as IGPUTunerInterface, refreshes UPQModeUtils' supported set and releases the binding.
 * onBinderConnected is the public static entry to that step, and disconnects are ignored.
 */
package com.miui.soltezo.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.xiaomi.joyose.securitycenter.IGPUTunerInterface;

import melveNo.TaskScheduler;

class UPQServiceConnection implements ServiceConnection {

    public static void onBinderConnected(IBinder iBinder) {
        connectGpuTuner(iBinder);
    }

    // Reads the supported app list once, then unbinds from the tuner service.
    private static void connectGpuTuner(IBinder iBinder) {
        IGPUTunerInterface tuner = IGPUTunerInterface.Stub.asInterface(iBinder);
        StringBuilder sb = new StringBuilder();
        sb.append("onServiceConnected : ");
        sb.append(tuner);
        Log.i("UPQModeUtils", sb.toString());
        UPQModeUtils.updateSupportAppList(tuner);
        UPQModeUtils.releaseGpuTuner();
    }

    public void onServiceDisconnected(ComponentName componentName) {
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        TaskScheduler.getInstance().runLight(new GpuTunerBindRunnable(iBinder));
    }
}
