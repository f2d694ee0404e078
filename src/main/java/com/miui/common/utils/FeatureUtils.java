/*
 * Reads one system feature through the context in AppContextHolder, which must be set before the
 * call.
 */
package com.miui.common.utils;

import android.content.pm.PackageManager;

import com.miui.common.AppContextHolder;

/**
 * The dock's shortcut menu opens an app in a small window or split screen, so it is offered only
 * where the system manages free-form windows.
 */
public class FeatureUtils {

    public static boolean isShortCutMenuEnabled() {
        return AppContextHolder.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_FREEFORM_WINDOW_MANAGEMENT);
    }
}
