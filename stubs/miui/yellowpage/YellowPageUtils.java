// Stand-in for the maker's miui.yellowpage.YellowPageUtils, written from its callers in this tree.
package miui.yellowpage;

import android.content.Context;
import android.provider.Settings;

/** The yellow-page (number identification) service; absent here: off unless the "yellowpage_enabled" setting is 1, and it knows no numbers. */
public class YellowPageUtils {
    public static boolean isYellowPageEnable(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "yellowpage_enabled", 0) == 1;
    }

    public static YellowPagePhone getPhoneInfo(Context context, String number, boolean online) {
        return null;
    }
}
