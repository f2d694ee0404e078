/*
 * Turns a tap on a LinearLayout into a progress fraction from 0 to 1 of its width and reports it
 * to a listener. onTouchEvent records the down and up X, updateProgressFromTap accepts the gesture
 * only if the finger moved less than the touch slop horizontally, and the listener then receives
 * the fraction.
 */
package com.miui.soltezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class SeekBarLinearLayout extends LinearLayout {
    private float progress;
    private float touchDownX;
    private float touchUpX;
    private int touchSlop;
    /**
     * Guards against an UP that arrives without a DOWN recorded by this view.
     */
    private boolean pressed;
    private OnLinearLayoutClickListener listener;

    public interface OnLinearLayoutClickListener {
        void onProgressSelected(SeekBarLinearLayout layout, float progress);
    }

    public SeekBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // A tap (movement below the touch slop) sets progress to the tapped fraction of the width.
    private boolean updateProgressFromTap(MotionEvent event) {
        // Only horizontal travel is checked. Example: width 400, tap at x 100 gives 0.25; x -5
        // gives 0 and x 450 gives 1.
        if (Math.abs(touchUpX - touchDownX) < touchSlop) {

            int width = getWidth();
            int x = (int) event.getX();
            if (x < 0) {
                progress = 0.0f;
            } else if (x > width) {
                progress = 1.0f;
            } else {
                progress = (float) x / (float) width;
            }
            return true;
        }
        return false;
    }

    void markPressed() {
        pressed = true;
    }

    void markReleased() {
        pressed = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                markPressed();
                break;
            case MotionEvent.ACTION_UP:
                // The listener fires only for a tap; a longer horizontal swipe leaves progress
                // unchanged.
                if (pressed) {
                    touchUpX = event.getX();
                    markReleased();
                    if (updateProgressFromTap(event) && listener != null) {
                        listener.onProgressSelected(this, progress);
                    }
                }
                break;
        }
        // Returning true for every event, DOWN included, makes sure this view also receives the
        // matching UP.
        return true;
    }

    public void setOnLinearLayoutClickListener(OnLinearLayoutClickListener listener) {
        this.listener = listener;
    }
}
