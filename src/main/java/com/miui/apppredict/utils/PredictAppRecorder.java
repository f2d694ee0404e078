/*
 * Keeps an in-memory history of the five most recent app launches as PredictApp records, shared
 * through one lazily created instance. Each recordApp call stamps the new entry's open time onto
 * the previous entry as its close time. Each entry also stores whether Wi-Fi was on at that
 * moment. getPredictApps hands out the live list itself, not a copy.
 */
package com.miui.apppredict.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.miui.mlkit.mobilerec.bean.PredictApp;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.List;

public class PredictAppRecorder {
    private static volatile PredictAppRecorder instance;
    private List predictApps = new ArrayList();

    private PredictAppRecorder() {
    }

    /**
     * Double-checked locking: because the field is volatile, the unlocked first check cannot see a
     * partly built instance, and the lock allows only one construction.
     */
    public static PredictAppRecorder getInstance() {
        if (instance == null) {
            synchronized (PredictAppRecorder.class) {
                if (instance == null) {
                    instance = new PredictAppRecorder();
                }
            }
        }
        return instance;
    }

    public String getWifiState() {
        boolean enabled = false;
        WifiManager wm = (WifiManager) Application.getInstance().getApplicationContext().getSystemService("wifi");
        if (wm != null && wm.isWifiEnabled()) {
            enabled = true;
        }
        // Returns "1" when Wi-Fi is on and "0" otherwise, including when the service lookup gives
        // no WifiManager.
        return String.valueOf(enabled ? 1 : 0);
    }

    public List getPredictApps() {
        return this.predictApps;
    }

    public boolean hasPredictApps() {
        return !this.predictApps.isEmpty();
    }

    public void recordApp(String pkg) {
        synchronized (this) {
            // Keeps at most five entries: with five stored, the oldest at index 0 is dropped
            // before the new one is added.
            if (this.predictApps.size() >= 5) {
                this.predictApps.remove(0);
            }
            // Open and close time both start as now; the close time is overwritten when the next
            // app is recorded.
            PredictApp predictApp = new PredictApp(pkg, System.currentTimeMillis(), System.currentTimeMillis(), getWifiState());
            // Closes the previous entry at the moment the new app opened, so consecutive entries
            // share that timestamp.
            if (!this.predictApps.isEmpty()) {
                ((PredictApp) this.predictApps.get(this.predictApps.size() - 1)).setCloseTime(predictApp.getOpenTime());
            }
            this.predictApps.add(predictApp);
        }
    }
}
