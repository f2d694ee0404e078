/*
 * A test-side class in the device's miui.fbo package. It returns an instance only when present is
 * set, reports support for everything, and returns the test-set remainingTime.
 */
package miui.fbo;

import android.content.Context;

/**
 * The device's FBO (file defragmentation) service, which the app reaches by reflection. Absent
 * (getInstance gives null) unless a test sets {@link #present}; then FBO is supported, idle.
 */
public class FboManager {
    /**
     * Volatile so values set by a test are seen by code running on other threads.
     */
    public static volatile boolean present;
    /** What the service answers for the running task's time, "unit:seconds" ("" when idle). */
    public static volatile String remainingTime = "";

    public static FboManager getInstance(Context context) {
        // A new instance is returned on every call.
        return present ? new FboManager() : null;
    }

    public boolean FBO_new_isSupport(String rules) {
        // Gives true whatever rules are passed.
        return true;
    }

    public boolean ActiveFBO_isSupport() {
        return true;
    }

    public String ActiveFBO_CurVersion() {
        return "";
    }

    public String ActiveFBO_RemainingTime() {
        return remainingTime;
    }

    /**
     * Does nothing with the packages it is given.
     */
    public void ActiveFBO_trigger(String packages) {
    }
}
