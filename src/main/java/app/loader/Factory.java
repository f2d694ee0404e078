/*
 * Declares a no-argument creator whose create call may throw reflective instantiation exceptions.
 */
package app.loader;

import java.lang.reflect.InvocationTargetException;

public interface Factory {

    Object create()
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
