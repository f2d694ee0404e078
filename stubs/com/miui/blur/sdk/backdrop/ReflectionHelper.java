// Stand-in for the maker's backdrop-blur SDK (com.miui.blur.sdk.backdrop reflection helper), written from its callers in this tree.
package com.miui.blur.sdk.backdrop;

import java.lang.reflect.Method;

/** Reflection on hidden framework members; failures give null. */
class ReflectionHelper {
    /** The declared method of that name without parameters, searched up the class chain; null if none. */
    static Method findMethod(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /** The result of calling the method on target; null when the method is null or the call fails. */
    static Object invokeMethod(Object target, Method method, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
