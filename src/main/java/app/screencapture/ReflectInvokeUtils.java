/*
 * Wraps Java reflection: it looks up a method or constructor by name and parameter types, then
 * invokes it. invokeObjectMethod builds on invokeMethod for no-argument calls and turns failures
 * into null; the other methods pass reflection's checked exceptions to the caller.
 */
package app.screencapture;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ReflectInvokeUtils {

    private static String tag="ReflectUtil";
    /**
     * Looks up only methods declared on the runtime class itself, not inherited ones, and does not
     * call setAccessible, so non-public targets throw IllegalAccessException.
     */
    public static Object invokeMethod(Object object, String methodName, Class[] parameterTypes, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = object.getClass().getDeclaredMethod(methodName, parameterTypes);
        return method.invoke(object, args);
    }
    /**
     * Swallows every exception and returns null, so null means either failure or a null result.
     */
    public static Object invokeObjectMethod(Object m, String methodName, Object... args) {
        try {
            // The empty parameter-type array finds only a no-argument method. Passing any args
            // then makes invoke throw, which is caught and returns null.
            Object object= invokeMethod(m, methodName, new Class[] {},
                    args);
            return object;
        } catch (Exception e) {
            Log.e(tag, "callObjectMethod", e);
        }
        return null;
    }

    public static Object invokeStaticMethod(Class<?> cls,String methodName,Class[] parameterTypes, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = cls.getDeclaredMethod(methodName,parameterTypes);
        // Unlike invokeMethod, this also reaches non-public static methods.
        method.setAccessible(true);
        // The receiver is null because the method is static; an exception thrown by the target
        // arrives wrapped in InvocationTargetException.
        return method.invoke(null, args);
    }

    /**
     * A null paramTypes selects the public no-argument constructor; a null class returns null
     * instead of throwing.
     */
    public static Object createInstance(Class<?> cls, Class[] paramTypes, Object... params) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Constructor<?> constructor;
        Object instance = null;
        if(cls!=null) {
            // getConstructor sees only public constructors, so a non-public one throws
            // NoSuchMethodException.
            constructor = cls.getConstructor(paramTypes);
            instance = constructor.newInstance(params);
        }
        return instance;
    }

}
