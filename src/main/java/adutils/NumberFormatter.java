/*
 * Formats counts with the ICU short compact style of the current default locale, which is fetched
 * on each call.
 */
package adutils;

import android.icu.text.CompactDecimalFormat;

import java.util.Locale;

/** Short texts for large counts, such as an app's download count ("1.2M"). */
public abstract class NumberFormatter {
    /** A negative count (none supplied) gives "". */
    public static String formatCount(long count) {
        if (count < 0) {
            return "";
        }
        // Zero is not negative, so it is formatted rather than turned into "".
        return CompactDecimalFormat.getInstance(Locale.getDefault(), CompactDecimalFormat.CompactStyle.SHORT).format(count);
    }
}
