/*
 * Reaches methods and fields by name through reflection. It walks from a starting class up its
 * superclass chain and makes the first declared match accessible before invoking or reading it.
 * Methods match only on their exact declared parameter types, and failures surface as the checked
 * reflection exceptions.
 */
package com.miui.permission.support.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reflective calls of hidden framework methods and fields. */
public class ReflectUtil {
    /**
     * The search starts at the runtime class of target, so target must not be null.
     */
    public static Object callObjectMethod(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        return callObjectMethod(target, name, target.getClass(), types, args);
    }

    /** Calls name as declared in (or inherited by) cls on target. */
    public static Object callObjectMethod(Object target, String name, Class<?> cls, Class<?>[] types, Object... args) throws Exception {
        // A null types or args is treated as an empty array, which means a method with no
        // arguments.
        Method method = findMethod(cls, name, types == null ? new Class<?>[0] : types);
        return method.invoke(target, args == null ? new Object[0] : args);
    }

    public static Object callStaticObjectMethod(Class<?> cls, String name, Class<?>[] types, Object... args) throws Exception {
        // Invoking with a null receiver works only if the method found is static; here types and
        // args are passed on as given.
        return findMethod(cls, name, types).invoke(null, args);
    }

    public static Object getObjectField(Object target, String name) throws Exception {
        // The first class in the chain that declares name wins, so a subclass field hides a
        // superclass field of the same name.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Method findMethod(Class<?> cls, String name, Class<?>[] types) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name);
    }
}
