// Stand-in for the maker's android.content.res.MiuiConfiguration, written from its callers in this tree (reached by reflection).
package android.content.res;

import android.os.Bundle;
import android.util.Log;

/** Theme configuration keys; the stock framework has no theme service, so a change message is logged. */
public class MiuiConfiguration {
    public static final int UI_MODE_TYPE_SCALE_EXTRAL_SMALL = 10;
    public static final String KEY_VAR_FONT_SCALE = "key_var_font_scale";
    public static final long THEME_FLAG_VAR_FONT = 1L << 33;

    public static void sendThemeConfigurationChangeMsg(long flags, Bundle extras) {
        Log.i("MiuiConfiguration", "theme change 0x" + Long.toHexString(flags) + " " + extras);
    }
}
