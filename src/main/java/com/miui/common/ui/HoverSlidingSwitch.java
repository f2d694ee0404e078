/*
 * A sliding switch that sets its hover listener to null once the superclass constructor has run.
 */
package com.miui.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import miuix.slidingwidget.widget.SlidingSwitch;

public class HoverSlidingSwitch extends SlidingSwitch {
    public HoverSlidingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnHoverListener(null);
    }
}
