/*
 * Reflection wrapper around MiuiLockPatternUtils, built with the given context and the number 3.
 * It parses pattern strings and checks a pattern or password for a given user. Each call logs its
 * failure and returns a fallback instead of throwing.
 */
package com.miui.auth;

import android.content.Context;
import android.security.MiuiLockPatternUtils;
import android.util.Log;

import java.util.List;

public class MiuiLockPatternReflector {
    private Object lockPatternUtils;

    public MiuiLockPatternReflector(Context context) {
        try {
            this.lockPatternUtils = MiuiLockPatternUtils.class.getConstructor(new Class[]{Context.class, Integer.TYPE}).newInstance(new Object[]{context, Integer.valueOf(3)});
        } catch (Exception e) {
            Log.e("MiuiLockPatternUtils", "LockPatternUtils", e);
        }
    }

    /**
     * Static, so LockPatternReflector can use it without an instance, and returns null when the
     * conversion fails.
     */
    public static List parsePattern(String pattern) {
        try {
            return (List) reflect.ReflectionUtils.invokeStatic(MiuiLockPatternUtils.class, "stringToPattern", new Class[]{String.class}, pattern);
        } catch (Exception e) {
            Log.e("MiuiLockPatternUtils", "stringToPattern", e);
            return null;
        }
    }

    /**
     * Returns false both for a wrong pattern and for a failed call.
     */
    public boolean checkPattern(List pattern, int userId) {
        try {
            return ((Boolean) reflect.ReflectionUtils.invoke(this.lockPatternUtils, "checkMiuiLockPatternAsUser", new Class[]{List.class, Integer.TYPE}, pattern, Integer.valueOf(userId))).booleanValue();
        } catch (Exception e) {
            Log.e("MiuiLockPatternUtils", "checkMiuiLockPatternAsUser", e);
            return false;
        }
    }

    /**
     * Calls the same method name as checkPattern, chosen by its String parameter type instead of
     * List.
     */
    public boolean checkPassword(String password, int userId) {
        try {
            return ((Boolean) reflect.ReflectionUtils.invoke(this.lockPatternUtils, "checkMiuiLockPatternAsUser", new Class[]{String.class, Integer.TYPE}, password, Integer.valueOf(userId))).booleanValue();
        } catch (Exception e) {
            Log.e("MiuiLockPatternUtils", "checkNewPrivatePassword", e);
            return false;
        }
    }

    /**
     * Falls back to a length of 4 when the call fails.
     */
    public long getPasswordLength(int userId) {
        try {
            return ((Long) reflect.ReflectionUtils.invoke(this.lockPatternUtils, "getLockPasswordLength", new Class[]{Integer.TYPE}, Integer.valueOf(userId))).longValue();
        } catch (Exception e) {
            Log.e("MiuiLockPatternUtils", "getLockPasswordLength", e);
            return 4;
        }
    }
}
