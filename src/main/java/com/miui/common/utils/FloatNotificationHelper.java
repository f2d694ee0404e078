/*
 * Asks the notification usage content provider whether a package may show floating notifications,
 * through one ContentResolver that is taken from the application when the class loads.
 */
package com.miui.common.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.miui.securitycenter.Application;

import kotlin.jvm.internal.Intrinsics;

public final class FloatNotificationHelper {
    public static final FloatNotificationHelper INSTANCE = new FloatNotificationHelper();
    private static final ContentResolver resolver = Application.I().getContentResolver();
    private static final Uri notificationUsageUri = Uri.parse("content://com.miui.notification.notificationUsage");
    private static final String TAG;

    static {
        TAG = "FloatNotificationHelper";
    }

    private FloatNotificationHelper() {
    }

    /**
     * A null pkgName makes Intrinsics throw before the try. A null response or any exception from
     * the call yields defaultNum.
     */
    public static final boolean isFloatNotificationEnabled(String pkgName, boolean defaultNum) {
        Intrinsics.checkNotNullParameter(pkgName, "pkgName");
        try {
            Bundle args = new Bundle();
            args.putString("package", pkgName);
            // Calls the provider method "canFloat" with the package name under "package". The
            // answer comes back as "canShowFloat", and getBoolean falls back to defaultNum if that
            // key is missing.
            Bundle response = resolver.call(notificationUsageUri, "canFloat", "", args);
            if (response != null) {
                return response.getBoolean("canShowFloat", defaultNum);
            }
            return defaultNum;
        } catch (Exception e) {
            String str = TAG;
            Log.e(str, "isApplicationFloatNotificationEnable fail " + e);
            return defaultNum;
        }
    }
}
