// Stand-in for the car-crash detection engine (FcaDetectEngine), written from its callers in this tree.
package com.mi.fcadetect;

/**
 * The native crash detection engine is not part of this build: no engine starts (handle 0) and
 * fed sensor data never shows a crash.
 */
public class FcaDetectEngine {
    public long InitEngine(int speed, int environment, int status) {
        return 0;
    }

    public boolean FeedData(long handle, byte[] data) {
        return false;
    }

    public void Reset(long handle) {
    }

    public void Destory(long handle) {
    }
}
