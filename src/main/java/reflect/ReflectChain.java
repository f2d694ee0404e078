/*
 * Runs reflective calls one step at a time. A ReflectBuilder holds a class and, for instance
 * calls, a target; call or field runs a step and wraps what it returned in a ReflectChain;
 * toBuilder turns that value into the builder for the next step. A null class, from a failed
 * forName or a null value, passes down the chain: each later step returns a null chain without
 * trying anything. The static findMethod and findField are also used by Reflector.
 */
package reflect;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * One step of a reflective call chain: the value the step produced. A failed step logs and
 * yields null, so the chain goes on with a null value and the caller sees null (false).
 */
public class ReflectChain {
    private static final String TAG = "ReflectChain";
    private final Object value;

    ReflectChain(Object value) {
        this.value = value;
    }

    public static ReflectBuilder forName(String className) {
        return ReflectBuilder.forName(className);
    }

    /** Calls the method on obj (or statically when obj is a Class); null on failure. */
    public static Object invoke(Object obj, Class<?> returnType, String name, Class<?>[] types, Object... args) {
        // A Class argument becomes the class with no target, so only static methods succeed. Any
        // other object supplies its runtime class and itself as the target. A null obj gives a
        // null class and so a null result.
        return new ReflectBuilder(obj instanceof Class ? (Class<?>) obj : obj == null ? null : obj.getClass(),
                obj instanceof Class ? null : obj).call(name, types, args).value;
    }

    public <T> T get() {
        // The cast is unchecked, so a wrong T throws ClassCastException where the caller assigns
        // the value, not here.
        return (T) value;
    }

    public <T> T getResult() {
        return (T) value;
    }

    public boolean asBoolean() {
        // False for a null value and for any value that is not a Boolean.
        return value instanceof Boolean && (Boolean) value;
    }

    /** The next step starts from this step's value. */
    public ReflectBuilder toBuilder() {
        // Uses the value's runtime class, so methods declared on a subclass are found as well.
        return new ReflectBuilder(value == null ? null : value.getClass(), value);
    }

    public ReflectBuilder asBuilder() {
        return toBuilder();
    }

    public ReflectBuilder asTarget() {
        return toBuilder();
    }

    public ReflectBuilder chain() {
        return toBuilder();
    }

    public ReflectBuilder current() {
        return toBuilder();
    }

    /**
     * Walks from cls up through its superclasses, but not its interfaces, and returns the first
     * declared method with that name. When types is given, the parameter types must equal it
     * exactly; otherwise only the count is compared. For example, types null with two args takes
     * the first two-parameter overload in getDeclaredMethods order, which is unspecified.
     * setAccessible lets private methods be called.
     */
    static Method findMethod(Class<?> cls, String name, Class<?>[] types, int argCount) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Exact array equality means a parameter declared as int must be given as
                // int.class; Integer.class does not match.
                if (m.getName().equals(name) && (types != null
                        ? java.util.Arrays.equals(m.getParameterTypes(), types) : m.getParameterCount() == argCount)) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        throw new NoSuchMethodException(cls + "." + name);
    }

    /**
     * The nearest declaration wins, so a field in a subclass hides a field of the same name in its
     * superclass.
     */
    static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(cls + "." + name);
    }

    /** The class (and, for instance calls, the object) a step works on. */
    public static class ReflectBuilder {
        /**
         * A null cls marks a chain that has already failed.
         */
        private final Class<?> cls;
        private final Object target;

        ReflectBuilder(Class<?> cls, Object target) {
            this.cls = cls;
            this.target = target;
        }

        /**
         * Sets no target, so only static methods and fields of the class can succeed from this
         * builder.
         */
        public static ReflectBuilder forName(String className) {
            try {
                return new ReflectBuilder(Class.forName(className), null);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "no class " + className);
                return new ReflectBuilder(null, null);
            }
        }

        public static ReflectBuilder forClass(String className) {
            return forName(className);
        }

        public static ReflectBuilder of(String className) {
            return forName(className);
        }

        /** Calls the method on the target, or statically when there is none. */
        public ReflectChain call(String name, Class<?>[] types, Object... args) {
            // The chain failed earlier, so the step is skipped rather than looked up on a null
            // class.
            if (cls == null) {
                return new ReflectChain(null);
            }
            try {
                // Null args count as zero arguments when matching by arity.
                Method m = findMethod(cls, name, types, args == null ? 0 : args.length);
                // A static method gets a null receiver. An instance method with a null target
                // makes Method.invoke throw, and the catch below turns that into a null result.
                return new ReflectChain(m.invoke(Modifier.isStatic(m.getModifiers()) ? null : target, args));
            } catch (Exception e) {
                Log.w(TAG, "call " + name + " failed", e);
                return new ReflectChain(null);
            }
        }

        public ReflectChain callStatic(String name, Class<?>[] types, Object... args) {
            return call(name, types, args);
        }

        public ReflectChain invokeStatic(String name, Class<?>[] types, Object... args) {
            return call(name, types, args);
        }

        public ReflectChain invoke(String name, Class<?>[] types, Object... args) {
            return call(name, types, args);
        }

        public ReflectChain field(String name) {
            if (cls == null) {
                return new ReflectChain(null);
            }
            try {
                // With a null target, only a static field can be read; an instance field throws,
                // and the step yields null.
                return new ReflectChain(findField(cls, name).get(target));
            } catch (Exception e) {
                Log.w(TAG, "field " + name + " failed", e);
                return new ReflectChain(null);
            }
        }
    }
}
