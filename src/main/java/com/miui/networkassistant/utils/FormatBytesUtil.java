/*
 * Turns byte counts into display text by handing them to FileSizeFormatter with the caller's
 * precision. It also hands out the bare localized unit labels from resources, for callers that lay
 * out the number and the unit themselves.
 */
package com.miui.networkassistant.utils;

import android.content.Context;

import com.miui.common.utils.FileSizeFormatter;
import com.miui.securitycenter.R;

/**
 * Byte counts as text, in powers of 1024, with the platform's short unit names.
 */
public class FormatBytesUtil {
    /**
     * decimalPrecision is passed on unchanged, so its range and rounding are FileSizeFormatter's.
     */
    public static String formatBytes(Context context, long bytes, int decimalPrecision) {
        return FileSizeFormatter.formatBytes(context, bytes, decimalPrecision);
    }

    public static String getBString(Context context) {
        return context.getString(R.string.na_unit_b);
    }

    public static String getKBString(Context context) {
        return context.getString(R.string.na_unit_kb);
    }

    public static String getMBString(Context context) {
        return context.getString(R.string.na_unit_mb);
    }

    public static String getGBString(Context context) {
        return context.getString(R.string.na_unit_gb);
    }
}
