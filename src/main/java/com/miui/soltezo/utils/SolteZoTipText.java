package com.miui.soltezo.utils;

import android.content.Context;

public abstract class SolteZoTipText {
    /**
     * The extended tip takes priority over the standard one; the integers are passed as format
     * arguments. Returns an empty string when neither is supported.
     */
    public static String getBoosterHintText(Context context) {
        if (AppSupportUtils.supportsExtendedTip()) {
            return String.format(context.getResources().getString(2131888514), new Object[]{1, 2, 7, 10, 3});
        }
        if (AppSupportUtils.supportsStandardTip()) {
            if (AppSupportUtils.supportsExtraStep()) {
                return String.format(context.getResources().getString(2131888517), new Object[]{1, 2, 3, 4});
            }
            return String.format(context.getResources().getString(2131888510), new Object[]{1, 2, 3});
        }
        return "";
    }

    /**
     * Uses the same checks in the same order as getBoosterHintText, so title and text stay paired.
     */
    public static String getBoosterHintTitle(Context context) {
        if (AppSupportUtils.supportsExtendedTip()) {
            return context.getResources().getString(2131888515);
        }
        if (AppSupportUtils.supportsStandardTip()) {
            if (AppSupportUtils.supportsExtraStep()) {
                return context.getResources().getString(2131888516);
            }
            return context.getResources().getString(2131888511);
        }
        return "";
    }
}
