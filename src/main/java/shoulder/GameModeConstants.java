/*
 * Holds the setting key and the two float style values shared by the shoulder-key classes; the
 * private constructor stops instantiation.
 */
package shoulder;

/** The shoulder-key style setting: its key and the values of the two styles. */
public final class GameModeConstants {
    public static final String STYLE_KEY = "shoulder_key_style";
    public static final float MI_STYLE_VALUE = 0.0f;
    public static final float GLORY_STYLE_VALUE = 1.0f;

    private GameModeConstants() {
    }
}
