/*
 * Static checks and setters for the AI guard feature. Support comes from the guard provider
 * package's meta-data version and permissions, a debug property or device name, the built-in
 * blocklist and the cached cloud verdict. Capabilities form a bit set of phone and video. Being
 * enabled needs both a stored switch and the pre-requirements: RECORD_AUDIO granted to the guard
 * provider and the privacy-agreement setting equal to 1.
 */
package com.miui.electricrisk;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.annotation.Keep;
import androidx.preference.PreferenceManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;

import miuix.core.util.SystemProperties;

import org.jetbrains.annotations.NotNull;

import permissions.AppPermissionManager;

@Keep
public class AiGuardUtils {
    static final String AI_GUARD_PRIVACY_AGREED = "com.miui.guardprovider.AI_GUARD_PRIVACY_AGREEMENT";
    public static final int CAPABILITY_NONE = 0;
    public static final int CAPABILITY_PHONE = 1;
    public static final int CAPABILITY_VIDEO = 2;

    static boolean checkGuardProviderVersion(Context context) {
        try {
            // Flag 128 is GET_META_DATA, which is needed for metaData to be filled in; a missing
            // package gives false.
            Bundle metaData = context.getPackageManager().getPackageInfo("com.miui.guardprovider", 128).applicationInfo.metaData;
            return metaData != null && metaData.getInt("miui.aiGuardVersion") >= 1;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    static boolean checkIfGuardProviderCanProject(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Bundle metaData = packageManager.getPackageInfo("com.miui.guardprovider", 128).applicationInfo.metaData;
            // Needs meta-data version 2 or higher and all three projection and capture permissions
            // granted to the guard provider; if any one is missing, the result is false.
            if (metaData != null && metaData.getInt("miui.aiGuardVersion") >= 2 && packageManager.checkPermission("android.permission.MANAGE_MEDIA_PROJECTION", "com.miui.guardprovider") == 0 && packageManager.checkPermission("android.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION", "com.miui.guardprovider") == 0 && packageManager.checkPermission("android.permission.CAPTURE_VIDEO_OUTPUT", "com.miui.guardprovider") == 0) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    static boolean checkServiceAvailable() {
        // True when the debug property is set or the device name is one of two fixed values,
        // whatever the guard provider reports.
        return SystemProperties.getBoolean("debug.config.media.video.voip.detect", false) || "dada".equals(Build.DEVICE) || "haotian".equals(Build.DEVICE);
    }

    static int getCapabilities(Context context) {
        int capabilities = isPhoneScamSupported(context) ? 1 : 0;
        // Phone sets bit 1 and video sets bit 2; phone unsupported with video supported gives 0 |
        // 2 = 2, and both supported gives 3.
        return isVideoScamSupported(context) ? capabilities | 2 : capabilities;
    }

    public static boolean isAiGuardEnabled(Context context) {
        // Reads the switch from default shared preferences, while isAiGuardEnabledForFraud reads
        // the same key from Settings.Secure; both also require the pre-requirements.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ai_guard_function_switch", false) && isPreRequirementsMet(context);
    }

    public static boolean isAiGuardEnabledForFraud(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "ai_guard_function_switch", 0) == 1 && isPreRequirementsMet(context);
    }

    public static boolean isAiGuardSupported(Context context) {
        // Requires a voice-capable device, no match in the built-in blocklist text, a cached cloud
        // verdict of true, and at least one capability bit.
        return ((TelephonyManager) context.getSystemService(TelephonyManager.class)).isVoiceCapable() && !AiGuardCloudController.DEFAULT_BANNED_DEVICES.contains(Build.DEVICE) && AiGuardCloudController.loadCachedCloudData(context) && getCapabilities(context) != 0;
    }

    private static boolean isPhoneScamSupported(Context context) {
        // Phone detection needs API level 35 or later and guard provider meta-data version 1 or
        // higher.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM || !checkGuardProviderVersion(context)) {
            return false;
        }
        return true;
    }

    public static boolean isPreRequirementsMet(Context context) {
        // Both conditions must hold: RECORD_AUDIO is granted to the guard provider (0 is
        // PERMISSION_GRANTED), and the agreement setting equals 1.
        return (context.getPackageManager().checkPermission("android.permission.RECORD_AUDIO", "com.miui.guardprovider") == 0) && (Settings.Secure.getInt(context.getContentResolver(), AiGuardUtils.AI_GUARD_PRIVACY_AGREED, 0) == 1);
    }

    static boolean isUsingCamera(@NotNull Context context, @NotNull String packageName) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(AppOpsManager.class);
        try {
            int uid = PackageUidResolver.getUid(context.getPackageManager(), packageName, 0);
            // Hidden AppOpsManager API, reached through reflection
            List packageOps = (List) appOpsManager.getClass().getMethod("getOpsForPackage", int.class, String.class, String[].class).invoke(appOpsManager, uid, packageName, new String[]{"android:camera"});
            if (packageOps != null && !packageOps.isEmpty()) {
                Object packageOp = packageOps.get(0);
                List ops = (List) packageOp.getClass().getMethod("getOps").invoke(packageOp);
                if (ops != null && !ops.isEmpty()) {
                    Object op = ops.get(0);
                    if (op == null) {
                        return false;
                    }
                    // Reports whether the first op of the first record is running; null or empty
                    // results and any reflection failure give false.
                    return (Boolean) op.getClass().getMethod("isRunning").invoke(op);
                }
                return false;
            }
            return false;
        } catch (Throwable unused) {
            return false;
        }
    }

    private static boolean isVideoScamSupported(Context context) {
        if (checkServiceAvailable() || checkIfGuardProviderCanProject(context)) {
            return true;
        }
        return false;
    }

    public static void setAiGuardEnable(Context context, boolean enable) {
        // commit writes synchronously, so the switch is stored before the secure setting and the
        // permission mode change.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ai_guard_function_switch", enable).commit();
        // Enabling sets the agreement flag read by isPreRequirementsMet, and disabling clears it.
        Settings.Secure.putInt(context.getContentResolver(), AiGuardUtils.AI_GUARD_PRIVACY_AGREED, enable ? 1 : 0);
        // Sets the guard provider's RECORD_AUDIO mode to 3 when enabling and to 0 when disabling.
        AppPermissionManager.store.setPermissionModes("com.miui.guardprovider", Collections.singletonMap("android.permission.RECORD_AUDIO", Integer.valueOf(enable ? 3 : 0)));
    }

    public static void setPosterActivityState(Context context, boolean enable) {
        // 1 and 2 are the enabled and disabled component states; flag 1 is DONT_KILL_APP, so the
        // app keeps running across the change.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, (Class<?>) AiGuardPosterActivity.class), enable ? 1 : 2, 1);
    }

    /**
     * Source-only marker for int values built from the CAPABILITY_ bit constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Capability {
    }
}
