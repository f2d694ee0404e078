/*
 * Reads and writes Android system and secure settings, and reports device-type flags. Most of the
 * helpers work per user, calling hidden platform methods through reflection. Each reflective
 * helper catches every exception and logs it under the SettingsCompat tag instead of throwing.
 * Callers therefore get a fallback value, or a silent no-op, when the platform method is missing
 * or rejects the call.
 */
package com.miui.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import reflect.ReflectionUtils;

public abstract class DeviceTypeUtils {
    public static boolean isDktModeEnabled(Context context) {
        // Reads the calling user's system setting. A missing key defaults to 0, so any nonzero
        // stored value counts as enabled.
        return Settings.System.getInt(context.getContentResolver(), "miui_dkt_mode", 0) != 0;
    }

    public static void registerObserver(ContentResolver contentResolver, Uri uri, boolean notifyForDescendants, ContentObserver contentObserver, int userHandle) {
        try {
            // Calls ContentResolver's hidden registerContentObserver overload that takes a user
            // handle. If it fails, the observer is not registered and the caller is not told.
            ReflectionUtils.invokeDeclared(contentResolver, "registerContentObserver", ContentResolver.class, new Class[]{Uri.class, Boolean.TYPE, ContentObserver.class, Integer.TYPE}, uri, Boolean.valueOf(notifyForDescendants), contentObserver, Integer.valueOf(userHandle));
        } catch (Exception e) {
            Log.e("SettingsCompat", "registerContentObserver failed", e);
        }
    }

    /**
     * The last int is the user handle and def is the default. On any failure this returns 0, not def.
     */
    public static int getSecureIntForUser(ContentResolver contentResolver, String name, int def, int userHandle) {
        try {
            // Settings.Secure is looked up by name at runtime. def is passed through to
            // getIntForUser, so it applies only when the reflective call itself succeeds.
            Class<?> cls = Class.forName("android.provider.Settings$Secure");
            return (Integer) ReflectionUtils.callStaticMethod(cls, Integer.TYPE, "getIntForUser", new Class[]{ContentResolver.class, String.class, Integer.TYPE, Integer.TYPE}, contentResolver, name, Integer.valueOf(def), Integer.valueOf(userHandle));
        } catch (Exception e) {
            Log.i("SettingsCompat", e.toString());
            return 0;
        }
    }

    public static void putSecureStringForUser(ContentResolver contentResolver, String name, String value, int userHandle) {
        try {
            // A failed write is only logged, so the caller cannot tell whether the value was
            // stored.
            ReflectionUtils.invokeStatic(Class.forName("android.provider.Settings$Secure"), "putStringForUser", new Class[]{ContentResolver.class, String.class, String.class, Integer.TYPE}, contentResolver, name, value, Integer.valueOf(userHandle));
        } catch (Exception e) {
            Log.i("SettingsCompat", e.toString());
        }
    }

    public static String getSecureStringForUser(ContentResolver contentResolver, String name, int userHandle) {
        try {
            Class<?> cls = Class.forName("android.provider.Settings$Secure");
            return (String) ReflectionUtils.callStaticMethod(cls, String.class, "getStringForUser", new Class[]{ContentResolver.class, String.class, Integer.TYPE}, contentResolver, name, Integer.valueOf(userHandle));
        } catch (Exception e) {
            Log.i("SettingsCompat", e.toString());
            // On failure this returns an empty string rather than null, so a caller cannot tell it
            // apart from a stored empty value.
            return "";
        }
    }

    public static void putSecureIntForUser(ContentResolver contentResolver, String name, int value, int userHandle) {
        try {
            ReflectionUtils.invokeStatic(Class.forName("android.provider.Settings$Secure"), "putIntForUser", new Class[]{ContentResolver.class, String.class, Integer.TYPE, Integer.TYPE}, contentResolver, name, Integer.valueOf(value), Integer.valueOf(userHandle));
        } catch (Exception e) {
            Log.i("SettingsCompat", e.toString());
        }
    }

    /**
     * Works like getSecureIntForUser but reads Settings.System. A reflective error returns 0, not
     * def.
     */
    public static int getSystemIntForUser2(ContentResolver contentResolver, String name, int def, int userHandle) {
        try {
            Class<?> cls = Class.forName("android.provider.Settings$System");
            return (Integer) ReflectionUtils.callStaticMethod(cls, Integer.TYPE, "getIntForUser", new Class[]{ContentResolver.class, String.class, Integer.TYPE, Integer.TYPE}, contentResolver, name, Integer.valueOf(def), Integer.valueOf(userHandle));
        } catch (Exception e) {
            Log.i("SettingsCompat", e.toString());
            return 0;
        }
    }

    public static void putSystemIntForUser(ContentResolver contentResolver, String name, int value, int userHandle) {
        try {
            // Writes through the hidden Settings.System.putIntForUser. Errors are only logged.
            ReflectionUtils.invokeStatic(Class.forName("android.provider.Settings$System"), "putIntForUser", new Class[]{ContentResolver.class, String.class, Integer.TYPE, Integer.TYPE}, contentResolver, name, Integer.valueOf(value), Integer.valueOf(userHandle));
        } catch (Exception e) {
            Log.i("SettingsCompat", e.toString());
        }
    }

    public static boolean isPad(Context context) {
        // The answer comes from the build's tablet flag, and the context plays no part in it.
        return miui.os.Build.IS_TABLET;
    }
}
