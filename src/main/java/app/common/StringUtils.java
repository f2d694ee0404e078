/*
 * Treats null, empty and the literal text "null" as blank; whitespace-only text is not blank.
 */
package app.common;

import android.text.TextUtils;

public abstract class StringUtils {
    public static String SPACE = " ";

    public static boolean isBlank(String str) {
        return TextUtils.isEmpty(str)
                || TextUtils.equals(str, "null");
    }
}
