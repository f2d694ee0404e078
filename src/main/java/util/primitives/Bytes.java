/*
 * Reads a byte as unsigned, so (byte) -1 gives 255.
 */
package util.primitives;

public abstract class Bytes {
    public static int toUnsignedInt(byte b) {
        return b & 255;
    }
}
