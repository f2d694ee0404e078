/*
 * Finds a method declared on cls itself (not an inherited one), opens it and invokes it without a
 * receiver. Failures propagate, and the result is cast to T unchecked.
 */
package com.miui.permcenter.compact;

import java.lang.reflect.Method;

/** Reflective calls of hidden static framework methods. */
public class ReflectUtilHelper {
    @SuppressWarnings("unchecked")
    public static <T> T callStaticObjectMethod(String tag, Class<?> cls, Class<T> returnType, String name, Class<?>[] types, Object... args) throws Exception {
        Method method = cls.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return (T) method.invoke(null, args);
    }
}
