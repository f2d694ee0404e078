/*
 * Does the same lookups as ReflectChain, by exact types or by arity, but throws every failure to
 * the caller instead of logging it. Target picks a method once and calls it later with the
 * arguments stored alongside it.
 */
package reflect;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/** Plain reflective calls and field access; failures throw to the caller. */
public class Reflector {

    public static Object invoke(Object obj, String name, Class<?>[] types, Object... args) throws Exception {
        // The lookup uses obj's runtime class, so a null obj throws NullPointerException before
        // any lookup.
        Method m = ReflectChain.findMethod(obj.getClass(), name, types, args == null ? 0 : args.length);
        return m.invoke(obj, args);
    }

    public static Object invokeTyped(Object obj, Class<?> returnType, String name, Class<?>[] types, Object... args) throws Exception {
        return invoke(obj, name, types, args);
    }

    public static Object invokeStatic(Class<?> cls, String name, Class<?>[] types, Object... args) throws Exception {
        Method m = ReflectChain.findMethod(cls, name, types, args == null ? 0 : args.length);
        // Static methods are called with a null receiver.
        return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : cls, args);
    }

    public static Object getFieldValue(Object obj, Class<?> cls, String name) throws Exception {
        // The field is looked up from cls, not from obj's class, so a field of a chosen ancestor
        // can be named; obj may be null for static fields.
        return ReflectChain.findField(cls, name).get(obj);
    }

    public static void setFieldValue(Object obj, Class<?> cls, String name, Object value) throws Exception {
        ReflectChain.findField(cls, name).set(obj, value);
    }

    public static void setField(Object obj, String name, Object value) throws Exception {
        // Searches from obj's runtime class; a null obj throws.
        setFieldValue(obj, obj.getClass(), name, value);
    }

    /** An object and a method picked on it, called later. */
    public static class Target {
        private final Object obj;
        private Method method;
        private Object[] args;

        private Target(Object obj) {
            this.obj = obj;
        }

        public static Target ofTyped(Object obj) {
            return new Target(obj);
        }

        public Target method(String name, Class<?>[] types, Object... args) throws Exception {
            // The method is looked up on obj's runtime class; a later call to method replaces both
            // the method and its stored args.
            this.method = ReflectChain.findMethod(obj.getClass(), name, types, args == null ? 0 : args.length);
            this.args = args;
            return this;
        }

        public Object call() throws Exception {
            return method.invoke(obj, args);
        }
    }
}
