/*
 * Builds two texts for the virus detail screen from a scan result card and the app's label.
 */
package utils;

import android.content.Context;
import android.text.TextUtils;

import app.scan.result.AppResultCard;
import com.miui.common.utils.ActivityLauncher;
import com.miui.securitycenter.R;

/**
 * Texts of the virus detail screen.
 */
public final class VirusTextUtils {
    private VirusTextUtils() {
    }

    /** Where the item lies: its file path, or for an installed app with no path its package. */
    public static String getLocation(Context context, AppResultCard card, boolean installed) {
        String path = card.getSummary();
        // Only an installed item falls back to the package name; an item that is not installed
        // returns its summary as is, even when it is empty or null.
        return installed && TextUtils.isEmpty(path) ? card.getPackageName() : path;
    }

    /** The description shown when the engine gave none. */
    public static String getDefaultDescription(Context context, String packageName) {
        // The app label fills the string resource's format argument.
        return context.getString(R.string.antivirus_default_description, ActivityLauncher.getAppLabel(context, packageName));
    }
}
