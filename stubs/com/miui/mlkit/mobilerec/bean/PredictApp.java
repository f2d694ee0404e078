// Stand-in for the on-device recommendation kit's PredictApp bean: one app launch record
// (package, open and close time, Wi-Fi state "0"/"1").
package com.miui.mlkit.mobilerec.bean;

import app.data.SerializableRecord;

public class PredictApp extends SerializableRecord {
    public String mPkg;
    public long opentime;
    public long closetime;
    public String wifi;

    public PredictApp(String pkg, long openTime, long closeTime, String wifi) {
        this.mPkg = pkg;
        this.opentime = openTime;
        this.closetime = closeTime;
        this.wifi = wifi;
    }

    /** A record read back from storage; its close time is set later from the next record. */
    public PredictApp(String pkg, long openTime, String wifi) {
        this(pkg, openTime, openTime, wifi);
    }

    public String getPkg() {
        return mPkg;
    }

    public long getOpenTime() {
        return opentime;
    }

    public void setCloseTime(long closeTime) {
        this.closetime = closeTime;
    }
}
