/*
 * Detects repeated clicks by comparing the time since boot against the time of the previous call
 * stored in each instance. The empty Companion carries no state.
 */
package com.miui.common.utils;

import android.os.SystemClock;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FastClickHelper {
    public static final Companion Companion = new Companion(null);
    /**
     * Starts at 0, so the first call measures from device boot.
     */
    private long lastClickTime;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    // True when called again within 400 ms of the previous call.
    public final boolean isDoubleClick() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        boolean z = elapsedRealtime - this.lastClickTime < 400;
        // Updated on every call, whether or not it was a double, so a chain of calls each less
        // than 400 ms apart all report true.
        this.lastClickTime = elapsedRealtime;
        return z;
    }
}
