/*
 * Reads privacy-related platform settings through reflection and decides whether the security
 * center may use the network. Reflection failures are logged and turn into null or false.
 */
package com.miui.common.utils;

import android.content.Context;
import android.util.Log;

import miui.os.Build;

import miuix.core.util.SystemProperties;

import com.miui.common.AppContextHolder;

import reflect.ReflectionUtils;

public abstract class PrivacySettingsUtils {
    /**
     * fileName is the name of a static field on the named class; null comes back when the class or
     * field cannot be read.
     */
    public static Object getSettingsStaticValue(String className, String fileName) {
        try {
            Class<?> clazz = Class.forName(className);
            return ReflectionUtils.getStaticField(clazz, fileName);
        } catch (Exception e) {
            Log.i("PrivacyUtils", e.toString());
            return null;
        }
    }

    public static boolean isPrivacyEnabled(Context context, String pkg) {
        try {
            String className = "android.provider.MiuiSettings$Privacy";
            Class<?> clazz = Class.forName(className);

            return ((Boolean) ReflectionUtils.callStaticMethod(clazz, boolean.class, "isEnabled", new Class[]{Context.class, String.class}, context, pkg)).booleanValue();
        } catch (Exception e) {
            Log.i("PrivacyUtils", e.toString());
            return false;
        }
    }

    /**
     * On international builds, network use needs both the privacy switch for
     * com.miui.securitycenter and the system property named by
     * MiuiSettings$System.KEY_SECURITY_CENTER_ALLOW_CONNECT_NETWORK. On other builds the property
     * alone decides, defaulting to false.
     */
    public static boolean isAllowConnectNetwork() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return isPrivacyEnabled(AppContextHolder.getApplication(), "com.miui.securitycenter")
                    && SystemProperties.getBoolean((String) getSettingsStaticValue("android.provider.MiuiSettings$System",
                    "KEY_SECURITY_CENTER_ALLOW_CONNECT_NETWORK"), false);
        }
        return SystemProperties.getBoolean((String) getSettingsStaticValue("android.provider.MiuiSettings$System",
                "KEY_SECURITY_CENTER_ALLOW_CONNECT_NETWORK"), false);
    }
}
