/*
 * Is a SlidingButton that refuses every touch by returning false from onTouchEvent, so it never
 * consumes a gesture.
 */
package com.miui.soltezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import miuix.slidingwidget.widget.SlidingButton;

public class QRSlidingButton extends SlidingButton {
    public QRSlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
