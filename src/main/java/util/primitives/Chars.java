/*
 * Converts a long to char, throwing IllegalArgumentException unless the value fits 0 to 65535.
 */
package util.primitives;

import com.google.common.base.Preconditions;

public abstract class Chars {
    public static char castToChar(long j) {
        char c = (char) ((int) j);
        Preconditions.checkArgument(((long) c) == j, "Out of range: %s", j);
        return c;
    }
}
