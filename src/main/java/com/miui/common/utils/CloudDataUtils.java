/*
 * Reads typed values from the platform's cloud settings store. Each reader calls, through
 * reflection, a static getCloudData method of MiuiSettings$SettingsCloudData, passing the caller's
 * ContentResolver, a module name, a key and a default. The class is looked up by name on every
 * call, so nothing is cached between calls. Any failure, such as a class or method missing on the
 * device, is thrown back to the caller unchanged and undeclared rather than falling back to the
 * default.
 */
package com.miui.common.utils;

import android.content.ContentResolver;
import android.content.Context;

import reflect.ReflectionUtils;

public abstract class CloudDataUtils {
    private static final String CLASS_CLOUD_DATA = "android.provider.MiuiSettings$SettingsCloudData";

    public static boolean readCloudBoolean(Context context, String module, String keyName, boolean defaultValue) {
        try {
            Class<?> cloudClass = Class.forName(CLASS_CLOUD_DATA);
            // The declared parameter types must match the target signature exactly, with the
            // primitive boolean.class for the default; the cast unboxes the returned value.
            return (boolean) ReflectionUtils.callStaticMethod(cloudClass, boolean.class, "getCloudDataBoolean", new Class[]{
                    ContentResolver.class, String.class, String.class, boolean.class
            }, context.getContentResolver(), module, keyName, defaultValue);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    public static int readCloudInt(Context context, String module, String keyName, int defaultValue) {
        try {
            Class<?> cloudClass = Class.forName(CLASS_CLOUD_DATA);
            return (int) ReflectionUtils.callStaticMethod(cloudClass, int.class, "getCloudDataInt", new Class[]{
                    ContentResolver.class, String.class, String.class, int.class
            }, context.getContentResolver(), module, keyName, defaultValue);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    public static long readCloudLong(Context context, String module, String keyName, long defaultValue) {
        try {
            Class<?> cloudClass = Class.forName(CLASS_CLOUD_DATA);
            return (long) ReflectionUtils.callStaticMethod(cloudClass, long.class, "getCloudDataLong", new Class[]{
                    ContentResolver.class, String.class, String.class, long.class
            }, context.getContentResolver(), module, keyName, defaultValue);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    public static String readCloudString(Context context, String module, String keyName, String defaultValue) {
        try {
            Class<?> cloudClass = Class.forName(CLASS_CLOUD_DATA);
            return (String) ReflectionUtils.callStaticMethod(cloudClass, String.class, "getCloudDataString", new Class[]{
                    ContentResolver.class, String.class, String.class, String.class
            }, context.getContentResolver(), module, keyName, defaultValue);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves as is; callers write throw in
        // front only so the compiler sees that branch end.
        throw (T) thrown;
    }
}
