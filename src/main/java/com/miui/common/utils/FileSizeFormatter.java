/*
 * Turns byte counts into short size strings, taking the GB, MB, KB or B suffix from
 * FormatBytesUtil. formatBytes, formatBytesCeil and formatBytesRounded step units at powers of
 * 1024, while formatBytesDecimal and formatBytesArray step at powers of 1000. formatBytes trims
 * decimals through formatNumberWithUnit, and the others print a fixed precision through
 * formatDecimal. Counts below the KB step, negative ones included, fall to the byte branch.
 */
package com.miui.common.utils;

import android.content.Context;

import com.miui.networkassistant.utils.FormatBytesUtil;

import java.util.Locale;

public abstract class FileSizeFormatter {
    /**
     * Example: 1536 bytes at precision 1 is 1.5 KB, giving "1.5" plus the KB string. 1,048,576,000
     * bytes is just under 1 GB, so it becomes 1000.0 MB and prints as "1000".
     */
    public static String formatBytes(Context context, long bytes, int decimalPrecision) {
        double size;
        String unit;
        if (bytes >= 1073741824) {
            size = (((double) bytes) * 1.0d) / 1.073741824E9d;
            unit = FormatBytesUtil.getGBString(context);
        } else if (bytes >= 1048576) {
            size = (((double) bytes) * 1.0d) / 1048576.0d;
            unit = FormatBytesUtil.getMBString(context);
        } else if (bytes >= 1024) {
            size = (((double) bytes) * 1.0d) / 1024.0d;
            unit = FormatBytesUtil.getKBString(context);
        } else {
            size = ((double) bytes) * 1.0d;
            unit = FormatBytesUtil.getBString(context);
        }
        return formatNumberWithUnit(size, unit, decimalPrecision);
    }

    public static String formatNumberWithUnit(double size, String unit, int decimalPrecision) {
        String strTmp;
        // Above 999.5 the (int) cast truncates to a whole number, above 99.5 one decimal is kept,
        // and only smaller values use decimalPrecision.
        if (size > 999.5d) {
            strTmp = String.format("%d", new Object[]{Integer.valueOf((int) size)});
        } else if (size > 99.5d) {
            strTmp = String.format("%.01f", new Object[]{Double.valueOf(size)});
        } else {
            StringBuilder sb = new StringBuilder(16);
            // Precision 2 builds "%.02f", which the formatter reads as two decimals.
            sb.append("%.0");
            sb.append(decimalPrecision);
            sb.append('f');
            strTmp = String.format(sb.toString(), new Object[]{Double.valueOf(size)});
        }
        return unit != null ? strTmp + unit : strTmp;
    }

    /**
     * GB values get one decimal and other units none. With ceil set, the value is rounded up
     * first, so 1.5 GB prints "2.0" and 1.2 KB prints "2".
     */
    public static String formatBytesCeil(Context context, long bytes, boolean ceil) {
        double size;
        String unit;
        int precision;
        if (bytes >= 1073741824) {
            size = (((double) bytes) * 1.0d) / 1.073741824E9d;
            unit = FormatBytesUtil.getGBString(context);
            precision = 1;
        } else {
            if (bytes >= 1048576) {
                size = (((double) bytes) * 1.0d) / 1048576.0d;
                unit = FormatBytesUtil.getMBString(context);
            } else if (bytes >= 1024) {
                size = (((double) bytes) * 1.0d) / 1024.0d;
                unit = FormatBytesUtil.getKBString(context);
            } else {
                size = ((double) bytes) * 1.0d;
                unit = FormatBytesUtil.getBString(context);
            }
            precision = 0;
        }
        double d = size;
        if (ceil) {
            d = Math.ceil(size);
        }
        return formatDecimal(context, d, unit, precision);
    }

    public static String formatBytesRounded(Context context, long bytes, int decimalPrecision) {
        double size;
        String sizeString;
        if (bytes >= 1073741824) {
            size = (((double) bytes) * 1.0d) / 1.073741824E9d;
            // Show one decimal for GB values whose rounded tenth is not zero
            if (decimalPrecision == 0) {
                double n = Math.floor(size);
                if ((((double) Math.round(10.0d * size)) / 10.0d) >= 0.10000000149011612d + n) {
                    decimalPrecision = 1;
                }
            }
            sizeString = FormatBytesUtil.getGBString(context);
        } else if (bytes >= 1048576) {
            size = (((double) bytes) * 1.0d) / 1048576.0d;
            sizeString = FormatBytesUtil.getMBString(context);
        } else if (bytes >= 1024) {
            size = (((double) bytes) * 1.0d) / 1024.0d;
            sizeString = FormatBytesUtil.getKBString(context);
        } else {
            size = ((double) bytes) * 1.0d;
            sizeString = FormatBytesUtil.getBString(context);
        }
        return formatDecimal(context, size, sizeString, decimalPrecision);
    }

    /**
     * Uses decimal units, where 1 KB is 1000 bytes. GB values always get one decimal whatever
     * decimalPrecision says, so 2,500,000,000 bytes gives "2.5" plus the GB string. MB, KB and B
     * use the caller's precision.
     */
    public static String formatBytesDecimal(Context context, long bytes, int decimalPrecision) {
        double size;
        String unit;
        if (bytes >= 1000000000L) {
            size = (((double) bytes) * 1.0d) / 1.0E9d;
            unit = FormatBytesUtil.getGBString(context);
            decimalPrecision = 1;
        } else if (bytes >= 1000000L) {
            size = (((double) bytes) * 1.0d) / 1000000.0d;
            unit = FormatBytesUtil.getMBString(context);
        } else if (bytes >= 1000) {
            size = (((double) bytes) * 1.0d) / 1000.0d;
            unit = FormatBytesUtil.getKBString(context);
        } else {
            size = ((double) bytes) * 1.0d;
            unit = FormatBytesUtil.getBString(context);
        }
        return formatDecimal(context, size, unit, decimalPrecision);
    }

    /**
     * Returns the number in r[0] and the unit string in r[1], so the caller can place them
     * separately. Units step at powers of 1000, and GB precision follows the same test as
     * formatBytesRounded.
     */
    public static String[] formatBytesArray(Context context, long bytes, int p) {
        String[] r = new String[2];
        double l;
        if (bytes >= 1000000000L) {
            l = (((double) bytes) * 1.0d) / 1.0E9d;
            if (p == 0) {
                double n = Math.floor(l);
                if ((((double) Math.round(10.0d * l)) / 10.0d) >= 0.10000000149011612d + n) {
                    p = 1;
                }
            }
            r[1] = FormatBytesUtil.getGBString(context);
        } else if (bytes >= 1000000L) {
            l = (((double) bytes) * 1.0d) / 1000000.0d;
            r[1] = FormatBytesUtil.getMBString(context);
        } else if (bytes >= 1000) {
            l = (((double) bytes) * 1.0d) / 1000.0d;
            r[1] = FormatBytesUtil.getKBString(context);
        } else {
            l = ((double) bytes) * 1.0d;
            r[1] = FormatBytesUtil.getBString(context);
        }
        r[0] = formatDecimal(context, l, null, p);
        return r;
    }

    /**
     * Prints exactly decimalPrecision digits with no size-based trimming, so 1234.5 at precision 1
     * stays "1234.5". Locale.getDefault() picks the decimal separator, so a German locale prints
     * "1,5". A null unit returns the bare number.
     */
    private static String formatDecimal(Context context, double size, String unit, int decimalPrecision) {
        StringBuilder sb = new StringBuilder(16);
        sb.append("%.0");
        sb.append(decimalPrecision);
        sb.append('f');
        String strTmp = String.format(Locale.getDefault(), sb.toString(), new Object[]{Double.valueOf(size)});
        return unit != null ? strTmp + unit : strTmp;
    }
}
