package com.miui.soltezo.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Gives the toolbox's titles and values their medium-weight type.
 */
public class TextStyleUtils {
    private static final Typeface MEDIUM = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    public static void applyStyle(TextView view) {
        if (view != null) {
            view.setTypeface(MEDIUM);
        }
    }

    public static void applyTextStyle(TextView view) {
        applyStyle(view);
    }
}
