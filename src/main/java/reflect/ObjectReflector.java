/*
 * Forwards an instance method call to Reflector.invoke, so a missing method or a throwing call
 * reaches the caller as an exception.
 */
package reflect;

/** Calls a method on an object by name. */
public class ObjectReflector {

    public static Object invokeMethod(Object obj, String name, Class<?>[] types, Object... args) throws Exception {
        return Reflector.invoke(obj, name, types, args);
    }
}
