package com.miui.common.utils;

import android.app.Activity;
import android.app.BroadcastOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import app.common.DeviceFeatureUtils;
import miui.os.Build;

import miuix.core.util.SystemProperties;

import reflect.ReflectionUtils;

public abstract class DisplayUtils {
    /**
     * Never returns null; on any failure, callers get an empty Bundle without the interactive
     * flag.
     */
    public static Bundle getBroadcastOptionsBundle() {
        try {
            BroadcastOptions makeBasicOptions = BroadcastOptionsCompat.makeBasicOptions();
            ReflectionUtils.invokeInstanceMethod(makeBasicOptions, "setInteractive", new Class[]{Boolean.TYPE}, Boolean.TRUE);
            return BroadcastOptionsBundleHelper.toBroadcastBundle(makeBasicOptions);
        } catch (Exception e) {
            Log.e("BaseCommonUtils", "getBroadcastOptionsBundle fail " + e);
            return new Bundle();
        }
    }

    public static boolean isTabletOrExternal() {
        return isTablet() || isExternalDisplay();
    }

    public static boolean isExternalDisplay() {
        return SystemProperties.getInt("persist.sys.muiltdisplay_type", 0) == 2;
    }

    public static boolean isExternalLargeScreen(Context context) {
        // Returns false for a null context or configuration.
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null) {
            return false;
        }
        if (isExternalDisplay()) {
            // 15 is Configuration.SCREENLAYOUT_SIZE_MASK.
            if ((configuration.screenLayout & 15) == 2) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTablet() {
        return Build.IS_TABLET;
    }

    /**
     * Returns false for a null activity or intent and on an external large screen. It needs a
     * tablet or external display and flag bit 4 set.
     */
    public static boolean isTabletSplitActivity(Activity activity) {
        if (activity != null && !isExternalLargeScreen(activity.getApplicationContext())) {
            Intent intent = activity.getIntent();
            if (intent == null) {
                return false;
            }
            if (isTabletOrExternal()) {
                int i = 0;
                try {
                    // If the reflective read fails, flags stay 0 and the method returns false.
                    i = ((Integer) ReflectionUtils.invokeInstanceMethod(intent, "getMiuiFlags", null, null)).intValue();
                } catch (Exception e) {
                    Log.e("BaseCommonUtils", "isTabletSpitModel: ", e);
                }
                if ((i & 4) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isFoldedDevice(Context context) {
        // Both the device-mode check and fold support are required.
        return DeviceFeatureUtils.getDeviceMode(context) == 4 && DeviceFeatureUtils.isFoldSupported(context);
    }

    /** A phone-sized screen (narrower than 600dp at its smallest). */
    public static boolean isPhoneDisplay(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }
}
