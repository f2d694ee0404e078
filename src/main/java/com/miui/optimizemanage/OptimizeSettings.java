/*
 * Stores five long values in the private SharedPreferences file optimize_settings, with one getter
 * and one setter for each. Every read defaults to 0, so 0 means the value was never stored. Time
 * and size units are whatever the callers write.
 */
package com.miui.optimizemanage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Memory optimize's stored figures: when memory was last cleaned and queried, and the memory
 * figures of the last query.
 */
public class OptimizeSettings {
    private static final String PREFS = "optimize_settings";

    /**
     * Opened through the given context on each call; any context of the app reaches the same file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static long get(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    private static void set(Context context, String key, long value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after the write already sees the new value.
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLastCleanTime(Context context) {
        return get(context, "last_clean_time");
    }

    public static void setLastCleanTime(Context context, long time) {
        set(context, "last_clean_time", time);
    }

    public static long getLastQueryTime(Context context) {
        return get(context, "last_query_time");
    }

    public static void setLastQueryTime(Context context, long time) {
        set(context, "last_query_time", time);
    }

    public static long getLastCleanedMemory(Context context) {
        return get(context, "last_cleaned_memory");
    }

    public static void setLastCleanedMemory(Context context, long size) {
        set(context, "last_cleaned_memory", size);
    }

    public static long getMemoryOccupied(Context context) {
        return get(context, "memory_occupied");
    }

    public static void setMemoryOccupied(Context context, long size) {
        set(context, "memory_occupied", size);
    }

    public static long getMemoryCleanable(Context context) {
        return get(context, "memory_cleanable");
    }

    public static void setMemoryCleanable(Context context, long size) {
        set(context, "memory_cleanable", size);
    }
}
