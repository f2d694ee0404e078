/*
 * ARGB color ints: white at alpha 0xB3 (179/255) and black at alpha 0x99 (153/255).
 */
package theme;

/** Colors the lock screens blend over their blurred background, for the light and the dark theme. */
public final class ThemeTokens {
    public static final int BACKGROUND_DAY = 0xB3FFFFFF;
    public static final int BACKGROUND_NIGHT = 0x99000000;
}
