/*
 * SlidingButton that ignores setPressed while disabled, so a disabled switch never shows a pressed
 * state; when it is enabled, pressed changes reach the parent as usual.
 */
package com.miui.gamebooster.customview;

import android.content.Context;
import android.util.AttributeSet;

import miuix.slidingwidget.widget.SlidingButton;

public class SlidingButtonWithoutPressState extends SlidingButton {
    public SlidingButtonWithoutPressState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        if (isEnabled()) {
            super.setPressed(pressed);
        }
    }
}
