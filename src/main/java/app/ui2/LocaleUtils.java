/*
 * Reports whether the default locale lays text out right to left.
 */
package app.ui2;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public final class LocaleUtils {

    public static final LocaleUtils instance = new LocaleUtils();

    private LocaleUtils() {
    }

    public static final boolean isRtl() {
        // 1 is the right-to-left layout direction value.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }
}
