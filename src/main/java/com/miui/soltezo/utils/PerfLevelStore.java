/*
 * Reads a game's saved performance level from the preferences under a key built from package and
 * uid, for example perf_level_x_10010; the context is unused.
 */
package com.miui.soltezo.utils;

import android.content.Context;

/**
 * The performance level kept for a game (package and uid); TurboUtils.getPerfKey puts it in the
 * daily key. 0 when none was saved.
 */
public final class PerfLevelStore {
    private PerfLevelStore() {
    }

    public static int getSavedLevel(Context context, String pkg, int uid) {
        return PreferenceUtils.getPreferenceInt("perf_level_" + pkg + "_" + uid, 0);
    }
}
