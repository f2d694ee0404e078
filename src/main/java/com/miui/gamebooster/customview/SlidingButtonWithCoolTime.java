/*
 * Sliding switch that, while disabled, reports touches to an optional DisableClickListener instead
 * of toggling. When a positive click interval is set, it drops a press that starts too soon after
 * the last accepted one.
 */
package com.miui.gamebooster.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SlidingButtonWithCoolTime extends SlidingButtonWithoutPressState {
    private long clickInterval = 0;
    private DisableClickListener disableClickListener;
    private long lastClickTime = 0;

    public interface DisableClickListener {
        void onClick();
    }

    public SlidingButtonWithCoolTime(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false skips SlidingButton's handling entirely, so a disabled button neither
        // toggles nor tracks the gesture.
        if (!isEnabled() && this.disableClickListener != null) {
            this.disableClickListener.onClick();
            return false;
        }
        if (this.clickInterval > 0) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Only ACTION_DOWN is timed, and lastClickTime moves only on accepted presses.
                // With a 500 ms interval, presses at 1000 and 1600 pass while one at 1300 is
                // dropped.
                if (System.currentTimeMillis() - this.lastClickTime < this.clickInterval) {
                    return false;
                }
                this.lastClickTime = System.currentTimeMillis();
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnDisableTouchListener(DisableClickListener listener) {
        this.disableClickListener = listener;
    }

    public void setClickInterval(long clickInterval) {
        this.clickInterval = clickInterval;
    }
}
