package app.sysprop;

import reflect.ReflectionUtils;

/**
 * Reaches android.os.SystemProperties by class name through reflection, resolving the class again
 * on every call.
 */
public abstract class SystemProperties2 {

    /**
     * Reads a string system property through reflection.
     *
     * @return an empty string if the lookup fails.
     */
    public static String get(String key, String defValue) {
        try {
            Class clazz = systemPropertiesClass();
            return (String) ReflectionUtils.invokeStatic(clazz, String.class, "get",
                    new Class[]{String.class, String.class},
                    key, defValue);
        } catch (Exception e) {
            // Any failure prints the stack trace, and defValue is not used here.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads an int system property through reflection; falls back to defValue if the lookup fails.
     */
    public static int getInt(String key, int defValue) {
        try {
            Class clazz = systemPropertiesClass();
            // The result is unboxed to int. A null or non-Integer result throws and is caught,
            // giving defValue.
            return (int) ReflectionUtils.invokeStatic(clazz, int.class, "getInt",
                    new Class[]{String.class, int.class},
                    key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * A ClassNotFoundException from here lands in each caller's catch block.
     */
    private static Class systemPropertiesClass() throws ClassNotFoundException {
        return Class.forName("android.os.SystemProperties");
    }
}
