/*
 * Records the Y of each press, relative to this view, before normal intercept handling, and
 * exposes it through getFirstY.
 */
package com.miui.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FirstTouchRecyclerView extends RecyclerView {
    private float firstY;

    public FirstTouchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public float getFirstY() {
        return firstY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN updates it, so the value stays fixed for the rest of the gesture.
            firstY = e.getY();
        }
        return super.onInterceptTouchEvent(e);
    }
}
