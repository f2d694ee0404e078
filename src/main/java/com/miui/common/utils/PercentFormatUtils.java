package com.miui.common.utils;

import java.text.NumberFormat;

public abstract class PercentFormatUtils {
    private static final Double PERCENT_SCALE = 100.0;

    /**
     * value is in percent units: 42 becomes 0.42 and formats as "42%" in an English locale.
     */
    public static String formatPercent(long value) {
        return NumberFormat.getPercentInstance().format((double) value / PERCENT_SCALE);
    }
}
