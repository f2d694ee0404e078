/*
 * Chooses the cleaner app package and holds, for each package, the intent actions for a low-memory
 * clean and a garbage check.
 */
package com.miui.common.utils;

import android.content.Context;

import app.res.ids.SummaryResId;
import com.miui.common.AppContextHolder;
import flags.DebugFlags;

import java.util.HashMap;

public abstract class CleanerActions {

    public static String getCleanerPackage(Context context) {
        // Picks com.miui.cleaner only when DebugFlags.enabled is set and that package is
        // installed; otherwise it falls back to com.miui.cleanmaster without checking that it is
        // installed.
        if (DebugFlags.enabled && PackageUtils.isPackageInstalled(context, "com.miui.cleaner")) {
            return "com.miui.cleaner";
        }
        return "com.miui.cleanmaster";
    }

    // Cleaner package name -> low-memory clean action
    public static final HashMap lowMemoryActions = new HashMap<String, String>();
    // Cleaner package name -> garbage check action
    public static final HashMap garbageCheckActions = new HashMap<String, String>();
    /**
     * Read once at class initialization, so app resources must be ready before this class is first
     * used.
     */
    public static final String cleanerResourceString = AppContextHolder.getResources().getString(SummaryResId.summaryId);

    static {
        // The keys cover both values that getCleanerPackage can return.
        lowMemoryActions.put("com.miui.cleanmaster", "com.miui.cleanmaster.action.START_LOW_MEMORY_CLEAN");
        lowMemoryActions.put("com.miui.cleaner", "com.miui.cleaner.action.START_LOW_MEMORY_CLEAN");
        garbageCheckActions.put("com.miui.cleanmaster", "com.miui.cleanmaster.action.CHECK_GARBAGE_CHECK");
        garbageCheckActions.put("com.miui.cleaner", "com.miui.cleaner.action.CHECK_GARBAGE_CHECK");
    }
}
