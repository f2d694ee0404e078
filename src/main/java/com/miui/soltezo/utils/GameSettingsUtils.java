/*
 * Thin wrappers over the settings provider that take an explicit user id, with several names
 * reaching the same secure-table read or write. Reflective helpers read static fields or call
 * static methods by name and return null, after logging, when the lookup or call fails.
 */
package com.miui.soltezo.utils;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.miui.securitycenter.Application;

import java.lang.reflect.Method;

/**
 * Settings reads and writes for a given user, and the reflective look-ups of framework constants.
 */
public class GameSettingsUtils {
    private static final String TAG = "GameSettingsUtils";

    public static int getInt(ContentResolver cr, String key, int def, int userId) {
        // The default is returned when the setting is missing for that user.
        return Settings.Secure.getIntForUser(cr, key, def, userId);
    }

    public static int getSettingInt(ContentResolver cr, String key, int def, int userId) { return getInt(cr, key, def, userId); }
    public static int getIntSetting(ContentResolver cr, String key, int def, int userId) { return getInt(cr, key, def, userId); }
    public static int getSecureInt(ContentResolver cr, String key, int def, int userId) { return getInt(cr, key, def, userId); }
    public static int getIntForUser(ContentResolver cr, String key, int def, int userId) { return getInt(cr, key, def, userId); }

    public static void putInt(ContentResolver cr, String key, int value, int userId) {
        Settings.Secure.putIntForUser(cr, key, value, userId);
    }

    public static void putSettingInt(ContentResolver cr, String key, int value, int userId) { putInt(cr, key, value, userId); }
    public static void setIntSetting(ContentResolver cr, String key, int value, int userId) { putInt(cr, key, value, userId); }

    /** Writes a system-table setting (brightness mode and the like). */
    public static void putIntForUser(ContentResolver cr, String key, int value, int userId) {
        // getIntForUser above reads the secure table, so it does not see values written here.
        Settings.System.putIntForUser(cr, key, value, userId);
    }

    public static String getIntentAction(String name) {
        // Reads a public static field of Intent by name; an unknown name gives null.
        return (String) getStaticFieldValue(Intent.class.getName(), name);
    }

    public static Object getStaticFieldValue(String className, String field) {
        try {
            // getField finds only public fields, inherited ones included; the null target works
            // because the field is static.
            return Class.forName(className).getField(field).get(null);
        } catch (Exception e) {
            Log.e(TAG, "getStaticFieldValue " + className + "." + field, e);
            return null;
        }
    }

    public static Object invokeStaticMethod(String className, String name, Object[] args) {
        try {
            // Takes the first public method whose name and parameter count match, without checking
            // parameter types, so among overloads of the same arity the one chosen depends on the
            // order getMethods returns, which is not fixed. A void method and a failing call both
            // give null.
            for (Method method : Class.forName(className).getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    return method.invoke(null, args);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "invokeStaticMethod " + className + "." + name, e);
        }
        return null;
    }

    public static boolean isDualSimSupported() {
        // More than one active modem counts as dual SIM.
        return Application.getInstance().getSystemService(TelephonyManager.class).getActiveModemCount() > 1;
    }

    public static boolean isSimSwitchSupported() { return isDualSimSupported(); }
}
