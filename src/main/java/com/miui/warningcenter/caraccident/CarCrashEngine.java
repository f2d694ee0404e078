/*
 * Holds one detection handle, created from speed, environment and status in the constructor, and
 * passes it on every call to FcaDetectEngine. FeedData and ResetDetect therefore act on that same
 * handle until Destroy releases it.
 */
package com.miui.warningcenter.caraccident;

import android.util.Log;

import com.mi.fcadetect.FcaDetectEngine;

public class CarCrashEngine {
    private final String TAG = CarCrashEngine.class.getSimpleName();

    private FcaDetectEngine mEngine;
    private long mHandle;

    public CarCrashEngine(int speed, int environment, int status) {
        mEngine = new FcaDetectEngine();
        mHandle = mEngine.InitEngine(speed, environment, status);
        Log.d(TAG, "Init, handle " + mHandle);
    }

    public void Destroy() {
        Log.d(TAG, "Destroy, handle " + mHandle);
        mEngine.Destory(mHandle);
    }

    public boolean FeedData(byte[] data) {
        return mEngine.FeedData(mHandle, data);
    }

    public void ResetDetect() {
        Log.d(TAG, "Reset detect, handle " + mHandle);
        mEngine.Reset(mHandle);
    }

}
