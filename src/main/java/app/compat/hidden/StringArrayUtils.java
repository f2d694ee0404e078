/*
 * Returns a new array one element longer, e.g. ["a"] plus "b" gives ["a", "b"]; the input is left
 * unchanged and a null array throws NullPointerException.
 */
package app.compat.hidden;

/** Array helper of the permission catalog. */
public abstract class StringArrayUtils {
    /** A copy of the array with the element added at its end. */
    public static String[] append(String[] array, String element) {
        String[] result = new String[array.length + 1];
        System.arraycopy(array, 0, result, 0, array.length);
        result[array.length] = element;
        return result;
    }
}
