/*
 * Static tracking hooks for the memory optimize ad cards; the class is abstract, so it can't be
 * instantiated.
 */
package com.miui.optimizemanage;

import android.content.Context;
import android.view.View;

/**
 * Click and removal tracking of the memory optimize cards that the ad SDK renders itself
 * (templates 10001, 30001 and 30002).
 */
public abstract class OmTrackUtils {
    /** Ad stand-in: this build has no ad SDK, so no view of its cards takes clicks. */
    public static boolean canHandleClick(View view) {
        // Always false: no view is reported as handled here.
        return false;
    }

    /** Ad stand-in: this build has no ad SDK, so nothing is reported. */
    public static void handleClick(Context context, Object monitorData) {
    }

    /** Ad stand-in: this build has no ad SDK, so nothing is reported. */
    public static void handleRemoved(String dataKey, Object monitorData) {
    }
}
