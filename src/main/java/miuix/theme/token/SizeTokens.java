/*
 * Integer size scale in multiples of four; each Alt field equals its plain counterpart, for
 * example smallSize and smallSizeAlt both 12.
 */
package miuix.theme.token;

public abstract class SizeTokens {
    public static int tinySize = 4; // 4*1

    public static int smallSize = 4 * 3;

    public static int mediumSize = 4 * 4;

    public static int largeSize = 4 * 7;

    public static int smallSizeAlt = 4 * 3;

    public static int mediumSizeAlt = 4 * 4;

    public static int largeSizeAlt = 4 * 7;
}
