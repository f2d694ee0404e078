/*
 * Reflection helpers. One looks up a public no-argument method by name, calls it and returns the
 * result or null. The others pass their arguments straight to ReflectionUtils.
 */
package app.turbo.util;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

import reflect.ReflectionUtils;

public abstract class ReflectUtils {

    public static Object invokeNoArgMethod(Object obj, String methodName) {
        if (obj == null) {
            return null;
        }
        // A null or empty name skips the lookup and falls through to null.
        if (!TextUtils.isEmpty(methodName)) {
            try {
                // getMethod finds only public methods, inherited ones included. A missing or
                // non-public name throws here and the method returns null.
                Method method = obj.getClass().getMethod(methodName);
                method.setAccessible(true);
                // A primitive result comes back boxed; for example, a boolean method yields a
                // Boolean.
                Object invoke = method.invoke(obj);
                return invoke;
            } catch (Exception e) {
                // Every failure is logged and turned into null, so callers cannot tell a failure
                // from a method that really returned null.
                Log.e("ReflectUtils", "callObjectMethod: " + e.toString());
            }
        }
        return null;
    }

    // The general calls, in every spelling the callers use (a leading log tag included), are
    // reflect.ReflectionUtils's.
    public static <T> T invokeMethod(Object target, Object... rest) { return ReflectionUtils.invokeMethod(target, rest); }
    public static <T> T invoke(Object target, Object... rest) { return ReflectionUtils.invoke(target, rest); }
    public static <T> T callMethod(Object target, Object... rest) { return ReflectionUtils.callMethod(target, rest); }
    public static <T> T callObjectMethod(Object target, Object... rest) { return ReflectionUtils.callObjectMethod(target, rest); }
    public static <T> T callStaticMethod(Object target, Object... rest) { return ReflectionUtils.callStaticMethod(target, rest); }
    public static <T> T invokeStatic(Object target, Object... rest) { return ReflectionUtils.invokeStatic(target, rest); }
    public static <T> T invokeStaticMethod(Object target, Object... rest) { return ReflectionUtils.invokeStaticMethod(target, rest); }
    public static <T> T getFieldValue(Object target, Object... rest) { return ReflectionUtils.getFieldValue(target, rest); }
    public static <T> T getField(Object target, Object... rest) { return ReflectionUtils.getField(target, rest); }
}
