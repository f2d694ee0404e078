/*
 * Reads and writes Android system properties by calling the hidden android.os.SystemProperties
 * class through ReflectUtilHelper, with one static wrapper per value type. Each wrapper logs any
 * exception at debug level and then returns a fixed fallback of 0, false or null, not the caller's
 * default.
 */
package com.miui.permcenter.compact;

import android.util.Log;

public class SystemPropertiesCompat {
    private static final String TAG = "SystemPropertiesCompat";

    public static int getInt(String str, int def) {
        try {
            // The default is boxed because it is passed as a reflective Object argument. With key
            // "a" and def 5, getInt("a", 5) is invoked.
            return ReflectUtilHelper.callStaticObjectMethod(TAG,Class.forName("android.os.SystemProperties"),Integer.TYPE,"getInt",new Class[]{String.class, Integer.TYPE}, str, Integer.valueOf(def)).intValue();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            // Any failure, such as the class not resolving, yields 0 here even when def is
            // nonzero.
            return 0;
        }
    }

    public static boolean getBoolean(String str, boolean def) {
        try {
            return ((Boolean) ReflectUtilHelper.callStaticObjectMethod(TAG, Class.forName("android.os.SystemProperties"), Boolean.TYPE, "getBoolean", new Class[]{String.class, Boolean.TYPE}, str, Boolean.valueOf(def))).booleanValue();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return false;
        }
    }

    public static String getString(String str, String def) {
        try {
            return (String) ReflectUtilHelper.callStaticObjectMethod(TAG, Class.forName("android.os.SystemProperties"), String.class, "get", new Class[]{String.class, String.class}, str, def);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            // A null result means only that the reflective call failed, since def is not returned
            // on this path.
            return null;
        }
    }

    public static int set(String str, String value) {
        try {
            return ((Integer) ReflectUtilHelper.callStaticObjectMethod(TAG, Class.forName("android.os.SystemProperties"), Integer.TYPE, "set", new Class[]{String.class, String.class}, str, value)).intValue();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return 0;
        }
    }
}
