/*
 * Holds one static check with no state of its own: each call asks CleanerUtils afresh whether the
 * cleaner version is supported, so nothing is cached.
 */
package com.miui.soltezo.utils;

import android.content.Context;

import app.cleaner.CleanerUtils;

/** Whether the cleaner shortcut shows the cleanable size: only with a cleaner app that reports it. */
public abstract class FeatureUtils {
    public static boolean isEnabled(Context context) {
        return CleanerUtils.isCleanerVersionSupported(context);
    }
}
