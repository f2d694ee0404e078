/*
 * Handles a broadcast on AsyncTask's thread pool. If the package com.xiaomi.smarthome is
 * installed, it calls AppManageUtils.notifySmartHome, throttled by the static lastCheckTime that
 * every instance of the receiver shares.
 */
package app.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.miui.appmanager.AppManageUtils;
import com.miui.common.utils.PackageUtils;

public class SmartHomeCheckReceiver extends BroadcastReceiver {
    /**
     * Set 20000 ms in the past so the first broadcast after class load passes the throttle: loaded
     * at T, a check at T+5 sees 20005 >= 20000.
     */
    private static long lastCheckTime = System.currentTimeMillis() - 20000;

    @Override
    public void onReceive(Context context, Intent intent) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Returns before reading or updating lastCheckTime, so broadcasts while the
                // package is absent leave the throttle window untouched.
                if (!PackageUtils.isPackageInstalled(context, "com.xiaomi.smarthome")) {
                    return null;
                }
                // Runs at most once every 20 seconds
                if (System.currentTimeMillis() - lastCheckTime >= 20000 ){
                    AppManageUtils.notifySmartHome(context);
                    lastCheckTime = System.currentTimeMillis();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
