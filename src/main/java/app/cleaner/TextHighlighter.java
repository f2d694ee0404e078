/*
 * Wraps a string as a SpannableString and colors the first occurrence of a given part. A null full
 * string becomes empty, and an empty or absent part leaves the text uncolored.
 */
package app.cleaner;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public abstract class TextHighlighter {
    public static SpannableString highlight(String full, String part, int color) {
        String realFull = full == null ? "" : full;
        SpannableString spannable = new SpannableString(realFull);
        if (!TextUtils.isEmpty(realFull) && !TextUtils.isEmpty(part)) {
            int index = realFull.indexOf(part);
            if (index >= 0) {
                applyColorSpan(spannable, color, index, part.length() + index);
            }
        }
        return spannable;
    }

    private static void applyColorSpan(SpannableString str, int color, int start, int end) {
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        str.setSpan(new ForegroundColorSpan(color), start, end, 33);
    }
}
