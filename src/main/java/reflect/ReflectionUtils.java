/*
 * Parses the mixed argument layouts and runs the reflective call. call() peels off, in order, an
 * optional leading tag or declaring class, an optional return type, the name, an optional
 * declaring class, optional types and then the args, and findMethod searches the chosen class.
 * Every public call name is an alias of call(), and every field getter is an alias of read(),
 * which uses field() to work out the class, name and receiver. Failures after parsing are logged
 * and give null, so a null result can mean either a failure or a method that returned null.
 */
package reflect;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * java.lang.reflect calls on hidden and vendor APIs. The callers spell one call in several ways,
 * and every entry point takes them all:
 * <pre>
 *   (target, name, types, args...)             (target, returnType, name, types, args...)
 *   (target, name, declaringClass, types, ...) (tag or declaringClass, target, name, types, ...)
 * </pre>
 * A Class target calls a static method of it; {@code types} null means "by name and arity"; the
 * args may come as one Object[]. A failure is logged and gives null.
 */
public class ReflectionUtils {
    private static final String TAG = "ReflectionUtils";

    // ---- methods
    @SuppressWarnings("unchecked")
    private static <T> T call(Object target, Object[] rest) {
        // Null rest is treated as an empty array; a name is still required below.
        if (rest == null) {
            rest = new Object[0];
        }
        Class<?> declaring = null;
        // a leading log tag or declaring class before the target
        if (rest.length >= 2 && rest[1] instanceof String && rest[0] != null && !(rest[0] instanceof String)
                && (target instanceof String || target instanceof Class && !(rest[0] instanceof Class))) {
            // A Class before the target names the class whose method is wanted, which can differ
            // from the target's runtime class.
            if (target instanceof Class) {
                declaring = (Class<?>) target;
            }
            target = rest[0];
            // After the shift, rest starts at the name or at the return type, just like the
            // untagged forms.
            rest = Arrays.copyOfRange(rest, 1, rest.length);
        }
        int i = 0;
        // A return type, or a null in its place, is recognised only by the String name right after
        // it; its value plays no part in the lookup.
        if (rest.length >= 2 && (rest[0] == null || rest[0] instanceof Class) && rest[1] instanceof String) {
            i++; // the return type
        }
        // The name must be present and be a String. This runs before the try, so a missing or
        // wrong name throws to the caller instead of giving null.
        String name = (String) rest[i++];
        // Handles the (name, declaringClass, types, ...) form: a Class counts as the declaring
        // class only when it is followed by a Class[] or a null.
        if (i + 1 < rest.length && rest[i] instanceof Class && (rest[i + 1] == null || rest[i + 1] instanceof Class[])) {
            declaring = (Class<?>) rest[i++];
        }
        Class<?>[] types = null;
        // A null here means "match by name and arity"; a missing entry means the same.
        if (i < rest.length && (rest[i] == null || rest[i] instanceof Class[])) {
            types = (Class<?>[]) rest[i++];
        }
        Object[] args = Arrays.copyOfRange(rest, i, rest.length);
        // One remaining arg is unpacked unless the method takes exactly one array. For example,
        // (obj, "m", null, null) ends with args [null] and becomes a zero-argument call, so a
        // single null argument needs its types given.
        if (args.length == 1 && (types == null || types.length != 1 || !types[0].isArray())) {
            if (args[0] == null && (types == null || types.length == 0)) {
                args = new Object[0];
            } else if (args[0] instanceof Object[] && !(args[0] instanceof Class[])) {
                args = (Object[]) args[0];
            }
        }
        try {
            // Chooses the declaring class first, then a Class target, then the runtime class. A
            // null target with no declaring class throws here and ends as a logged null.
            Class<?> cls = declaring != null ? declaring : target instanceof Class ? (Class<?>) target : target.getClass();
            Method m = findMethod(cls, name, types, args.length);
            // Static methods get a null receiver, so a Class target works for them.
            Object receiver = Modifier.isStatic(m.getModifiers()) ? null : target;
            return (T) m.invoke(receiver, args);
        } catch (Exception e) {
            Log.w(TAG, "call " + name + " failed", e);
            return null;
        }
    }

    /**
     * For each class from cls upward, tries the exact getDeclaredMethod first, then scans the
     * declared methods by name and parameter count, with types compared after boxing. Last it
     * scans the public methods, which include inherited and interface ones, by name and count
     * only. For example, types {Integer.class} against foo(int) misses the exact lookup and
     * matches in the scan.
     */
    private static Method findMethod(Class<?> cls, String name, Class<?>[] types, int arity) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            if (types != null) {
                try {
                    Method m = c.getDeclaredMethod(name, types);
                    m.setAccessible(true);
                    return m;
                } catch (NoSuchMethodException ignored) {
                }
            }
            for (Method m : c.getDeclaredMethods()) {
                // The count comes from types when they are given and from the argument count
                // otherwise, so a null types array never compares parameter types.
                if (m.getName().equals(name) && m.getParameterCount() == (types != null ? types.length : arity)
                        && (types == null || sameBoxed(m.getParameterTypes(), types))) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        // These methods are public, so no setAccessible is needed; this step does not compare
        // types.
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == (types != null ? types.length : arity)) {
                return m;
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    /**
     * a holds the declared parameter types and b the given ones, with equal lengths already
     * checked. A null in b matches anything. Otherwise the two must be equal after boxing, or the
     * declared type must accept the given one: declared Object matches given String, and declared
     * long matches given Long.
     */
    private static boolean sameBoxed(Class<?>[] a, Class<?>[] b) {
        for (int i = 0; i < a.length; i++) {
            if (b[i] != null && box(a[i]) != box(b[i]) && !a[i].isAssignableFrom(b[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps each primitive to its wrapper; void.class, the only primitive left, ends as Void.class.
     */
    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == boolean.class) return Boolean.class;
        if (c == long.class) return Long.class;
        if (c == float.class) return Float.class;
        if (c == double.class) return Double.class;
        if (c == byte.class) return Byte.class;
        if (c == short.class) return Short.class;
        if (c == char.class) return Character.class;
        return Void.class;
    }

    /**
     * All these names do the same thing; whether the call is static is decided by the found
     * method's modifiers, not by the name used.
     */
    public static <T> T invokeMethod(Object target, Object... rest) { return call(target, rest); }
    public static <T> T callObjectMethod(Object target, Object... rest) { return call(target, rest); }
    public static <T> T invoke(Object target, Object... rest) { return call(target, rest); }
    public static <T> T invokeStaticMethod(Object target, Object... rest) { return call(target, rest); }
    public static <T> T callStaticMethod(Object target, Object... rest) { return call(target, rest); }
    public static <T> T invokeStatic(Object target, Object... rest) { return call(target, rest); }
    public static <T> T callMethod(Object target, Object... rest) { return call(target, rest); }
    public static <T> T invokeMethodWithTypes(Object target, Object... rest) { return call(target, rest); }
    public static <T> T invokeObjectMethod(Object target, Object... rest) { return call(target, rest); }
    public static <T> T callStaticObjectMethod(Object target, Object... rest) { return call(target, rest); }
    public static <T> T invokeMethodForResult(Object target, Object... rest) { return call(target, rest); }
    public static <T> T invokeInstanceMethod(Object target, Object... rest) { return call(target, rest); }
    public static <T> T invokeStaticNoArgs(Object target, Object... rest) { return call(target, rest); }
    public static <T> T invokeMethodOfClass(Object target, Object... rest) { return call(target, rest); }
    public static <T> T invokeDeclared(Object target, Object... rest) { return call(target, rest); }
    public static <T> T callStatic(Object target, Object... rest) { return call(target, rest); }
    public static <T> T invokeWithReturn(Object target, Object... rest) { return call(target, rest); }
    public static <T> T invokeVoidMethod(Object target, Object... rest) { return call(target, rest); }
    public static <T> T invokeStaticObject(Object target, Object... rest) { return call(target, rest); }
    public static <T> T invokeAsType(Object target, Object... rest) { return call(target, rest); }
    public static <T> T callStaticMethodWithType(Object target, Object... rest) { return call(target, rest); }
    public static <T> T callMethodForResult(Object target, Object... rest) { return call(target, rest); }
    public static <T> T callInstance(Object target, Object... rest) { return call(target, rest); }

    /** The method itself: (target, name, types). */
    public static Method getMethod(Object target, String name, Class<?>... types) {
        try {
            // types doubles as the arity, so no types means a method with no parameters. Only a
            // failed lookup is caught; a null target throws to the caller.
            return findMethod(target instanceof Class ? (Class<?>) target : target.getClass(), name, types, types.length);
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "getMethod " + name, e);
            return null;
        }
    }

    // ---- fields: (target, name[, type]), (target, declaringClass, name) or (tag, target, name)
    private static Field field(Object[] targetOut, Object target, Object[] rest) throws NoSuchFieldException {
        Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
        String name;
        // Entries after the name are not read.
        if (rest[0] instanceof String) {
            name = (String) rest[0];
        } else if (rest[0] instanceof Class && rest.length > 1 && rest[1] instanceof String) {
            cls = (Class<?>) rest[0];
            name = (String) rest[1];
        } else {
            // A non-String, non-Class first entry is the real target; its runtime class is
            // searched and rest[1] must be the name.
            targetOut[0] = rest[0];
            cls = rest[0].getClass();
            name = (String) rest[1];
        }
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(cls.getName() + "." + name);
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(Object target, Object[] rest) {
        try {
            // A one-slot array, so field() can replace the receiver when the first argument was a
            // tag.
            Object[] t = {target};
            Field f = field(t, target, rest);
            // Static fields are read with a null receiver, so a Class target can read them.
            return (T) f.get(Modifier.isStatic(f.getModifiers()) ? null : t[0]);
        } catch (Exception e) {
            Log.w(TAG, "read field " + Arrays.toString(rest) + " failed", e);
            return null;
        }
    }

    public static <T> T getStaticField(Object target, Object... rest) { return read(target, rest); }
    public static <T> T getFieldValue(Object target, Object... rest) { return read(target, rest); }
    public static <T> T getField(Object target, Object... rest) { return read(target, rest); }
    public static <T> T getObjectField(Object target, Object... rest) { return read(target, rest); }
    public static <T> T getStaticFieldValue(Object target, Object... rest) { return read(target, rest); }

    public static void setField(Object target, String name, Object value) {
        try {
            // Supports only the (target, name) form, searched from the target's class or from the
            // Class itself.
            Field f = field(new Object[]{target}, target, new Object[]{name});
            // Failures, including a type mismatch on set, are logged and the field is left
            // unchanged.
            f.set(Modifier.isStatic(f.getModifiers()) ? null : target, value);
        } catch (Exception e) {
            Log.w(TAG, "setField " + name + " failed", e);
        }
    }

    public static void setFieldValue(Object target, String name, Object value) {
        setField(target, name, value);
    }
}
