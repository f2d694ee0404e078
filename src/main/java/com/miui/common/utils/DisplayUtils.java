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

    public static boolean isFoldDevice() {
        return DeviceWindowUtils.isFoldDevice();
    }

    /** On a fold device, the small outer screen (folded). */
    public static boolean isOuterScreen(Context context) {
        return isFoldDevice() && !DeviceWindowUtils.isLargeScreen(context);
    }

    /** The current display is the unfolded large screen of a fold device. */
    public static boolean isFoldDisplay() {
        return isFoldDevice() && DeviceWindowUtils.isLargeScreen();
    }

    /** Notifications show as pop-up notices (a system property). */
    public static boolean isPopNoticeStyle() {
        return SystemProperties.getBoolean("persist.sys.pop_notice_style", false);
    }

    /** A very small screen (narrower than 320dp at its smallest), such as a flip phone's cover screen. */
    public static boolean isTinyScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 320;
    }

    /** A page opened from a tablet split screen must carry the split flag on. */
    public static boolean shouldAddMiuiFlags(Activity activity) {
        return isTabletSplitActivity(activity);
    }

    /** The current screen is a large one (tablet or unfolded). */
    public static boolean isLargeScreen(Context context) {
        return DeviceWindowUtils.isLargeScreen(context);
    }

    /** The input pads keep one fixed height where the window can be resized (large screens). */
    public static boolean needFixedHeight(Context context) {
        return isLargeScreen(context);
    }

    /** Pages stay upright on phone-sized screens. */
    public static boolean shouldLockPortrait(Activity activity) {
        return !isLargeScreen(activity);
    }

    public static boolean isPadDisplay(Context context) {
        return isTablet();
    }

    /** The activity's window spans the screen's width: a phone-sized screen held upright. */
    public static boolean isFullWidthLayout(Activity activity) {
        return isPhoneDisplay(activity) && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** The L9 project device, whose front light follows the screen brightness. */
    public static boolean isL9() {
        return "thor".equals(android.os.Build.DEVICE);
    }
}
