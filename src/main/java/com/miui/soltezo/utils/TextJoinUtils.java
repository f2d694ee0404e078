package com.miui.soltezo.utils;

import android.text.TextUtils;

/** Joins texts for spoken descriptions. */
public final class TextJoinUtils {
    private TextJoinUtils() {
    }

    public static String join(String separator, String... parts) {
        return TextUtils.join(separator, parts);
    }
}
