/*
 * Static helper that applies font variation settings to a TextView and returns whether they were
 * accepted.
 */
package app.permission.ui2;

import android.widget.TextView;

public abstract class FontVariationUtils {

    public static boolean setFontVariation(TextView textView, String settings) {
        return textView.setFontVariationSettings(settings);
    }
}
