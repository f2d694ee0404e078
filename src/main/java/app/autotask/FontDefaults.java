/*
 * Reads and writes two integers in Settings.System, falling back to the defaults when a key has
 * never been written, so an unset size reads as 1 and an unset weight as 50.
 */
package app.autotask;

import android.content.Context;
import android.provider.Settings;

import com.miui.common.AppContextHolder;

/**
 * The system font settings a font task reads and changes: the size as a ui mode type (1 is the
 * normal size) and the weight as a slider value from 0 to 100 (50 is the normal weight).
 */
public class FontDefaults {
    private static final String KEY_SIZE = "ui_mode_scale";
    private static final String KEY_WEIGHT = "key_var_font_scale";

    public static int getDefaultSize() {
        return 1;
    }

    public static int getDefaultWeight(Context context) {
        return 50;
    }

    public static int getFontSizeMode() {
        // Reads through the app-wide context from AppContextHolder rather than a caller's context.
        return Settings.System.getInt(AppContextHolder.getContext().getContentResolver(), KEY_SIZE, getDefaultSize());
    }

    public static int getFontWeight(Context context) {
        return Settings.System.getInt(context.getContentResolver(), KEY_WEIGHT, getDefaultWeight(context));
    }

    public static void setFontSizeMode(Context context, int sizeMode) {
        // Writes go straight to the system table, and writing Settings.System needs the
        // write-settings permission.
        Settings.System.putInt(context.getContentResolver(), KEY_SIZE, sizeMode);
    }

    public static void setFontWeight(Context context, int weight) {
        Settings.System.putInt(context.getContentResolver(), KEY_WEIGHT, weight);
    }
}
