/*
 * Chooses the booster hint title and body with the same support checks, so the two stay paired.
 * The extended tip is tried first, then the standard tip with or without the extra step, and
 * otherwise both are empty strings.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import com.miui.securitycenter.R;

public abstract class SolteZoTipText {
    public static String getBoosterHintText(Context context) {
        if (AppSupportUtils.supportsExtendedTip()) {
            // The integers fill the resource's format placeholders in order. Each variant passes
            // its own count: 5 here, 4 or 3 below.
            return String.format(context.getResources().getString(R.string.solte_zo_tip_text_booster_hint_text_2), new Object[]{1, 2, 7, 10, 3});
        }
        if (AppSupportUtils.supportsStandardTip()) {
            if (AppSupportUtils.supportsExtraStep()) {
                return String.format(context.getResources().getString(R.string.solte_zo_tip_text_booster_hint_text_3), new Object[]{1, 2, 3, 4});
            }
            return String.format(context.getResources().getString(R.string.solte_zo_tip_text_booster_hint_text), new Object[]{1, 2, 3});
        }
        // Empty when no tip variant is supported. getBoosterHintTitle returns empty in the same
        // case.
        return "";
    }

    public static String getBoosterHintTitle(Context context) {
        if (AppSupportUtils.supportsExtendedTip()) {
            return context.getResources().getString(R.string.solte_zo_tip_text_booster_hint_title_2);
        }
        if (AppSupportUtils.supportsStandardTip()) {
            if (AppSupportUtils.supportsExtraStep()) {
                return context.getResources().getString(R.string.solte_zo_tip_text_booster_hint_title_3);
            }
            return context.getResources().getString(R.string.solte_zo_tip_text_booster_hint_title);
        }
        return "";
    }
}
