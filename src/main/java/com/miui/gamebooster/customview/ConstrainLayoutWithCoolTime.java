/*
 * ConstraintLayout that, while disabled, hands each touch event to an optional Callback set
 * through setOnViewDisableTouchListener. In that case it returns false instead of running the
 * normal touch handling.
 */
package com.miui.gamebooster.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class ConstrainLayoutWithCoolTime extends ConstraintLayout {
    private long clickInterval = 0;
    private Callback disableTouchListener;

    public interface IntervalProvider {
    }

    public void setDefaultIntervalProvider(IntervalProvider intervalProvider) {
    }

    public ConstrainLayoutWithCoolTime(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        // Both conditions are needed: if the layout is enabled or has no callback, the event goes
        // through normal ConstraintLayout handling. Returning false on ACTION_DOWN means later
        // events of that gesture are not delivered here, so a tap usually fires the callback once.
        if (!isEnabled() && this.disableTouchListener != null) {
            this.disableTouchListener.onAction();
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setOnViewDisableTouchListener(Callback listener) {
        this.disableTouchListener = listener;
    }

    public void setClickInterval(long clickInterval) {
        this.clickInterval = clickInterval;
    }
}
