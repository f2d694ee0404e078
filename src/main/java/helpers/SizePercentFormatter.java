/*
 * Formats one string resource with a size text and a percent number, using the application's
 * resources.
 */
package helpers;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

/** The result line of memory optimize: the size cleaned and its share of the total, in percent. */
public abstract class SizePercentFormatter {
    public static String format(String size, long percent) {
        // size fills the first placeholder and percent the second.
        return Application.getInstance().getString(R.string.oneclean_cleanup_size_percent, size, percent);
    }
}
