/*
 * Wraps three platform calls made by reflection, each guarded so a failure is logged and turned
 * into a fallback value instead of an exception. One reads a string from a cloud-settings class
 * found by name at run time; the other two ask the fraud-guard utility whether the feature is
 * enabled and whether it is supported.
 */
package app.fraud;

import logging.Logger;

import android.content.ContentResolver;
import android.content.Context;

import com.miui.electricrisk.AiGuardUtils;

public abstract class AiGuardHelper {

    /**
     * Any failure of the class lookup or the call returns the empty string, not defaultValue.
     */
    public static String getCloudDataString(ContentResolver contentResolver, String moduleName, String key, String defaultValue) {
        try {
            return (String) reflect.ReflectionUtils.invokeStaticMethod(
                    Class.forName("android.provider.MiuiSettings$SettingsCloudData"),
                    String.class,
                    "getCloudDataString",
                    new Class[]{ContentResolver.class, String.class, String.class, String.class},
                    contentResolver, moduleName, key, defaultValue);
        } catch (Exception e) {
            Logger.error("AIGuardUtils", "getCloudDataString error: " + e);
            return "";
        }
    }

    public static boolean isAiGuardEnabled(Context context) {
        try {
            // A null result fails on unboxing; that exception is caught too, so the answer is
            // false.
            return (Boolean) reflect.ReflectionUtils.invokeStaticMethod(
                    AiGuardUtils.class,
                    Boolean.TYPE,
                    "isAiGuardEnabledForFraud",
                    new Class[]{Context.class},
                    context);
        } catch (Exception e) {
            Logger.error("AIGuardUtils", "isAiGuardEnabled error: " + e);
            return false;
        }
    }

    public static boolean isAiGuardSupported(Context context) {
        try {
            return (Boolean) reflect.ReflectionUtils.invokeStaticMethod(
                    AiGuardUtils.class,
                    Boolean.TYPE,
                    "isAiGuardSupported",
                    new Class[]{Context.class},
                    context);
        } catch (Exception e) {
            Logger.error("AIGuardUtils", "isAiGuardSupport error: " + e);
            return false;
        }
    }
}
