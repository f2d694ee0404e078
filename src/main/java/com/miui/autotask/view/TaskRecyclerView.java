/*
 * RecyclerView that keeps touch gestures from its ancestors unless a move turns mostly vertical.
 * On down it records the start point, switches off every SpringBackLayout above it and asks each
 * ancestor not to intercept; a move whose vertical distance from the start exceeds the horizontal
 * one reverses both and returns false, and up turns spring-back on again.
 */
package com.miui.autotask.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import miuix.springback.view.SpringBackLayout;

public class TaskRecyclerView extends RecyclerView {
    private float downX;

    private float downY;

    public void setSpringBackEnabled(View view, boolean enabled) {
        if (view != null) {
            // Walks every ancestor, so nested SpringBackLayouts all get the same state; a failure
            // is logged and the walk goes on.
            for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
                try {
                    if (parent instanceof SpringBackLayout) {
                        ((SpringBackLayout) parent).setEnabled(enabled);
                    }
                } catch (Exception e) {
                    Log.e("auto_task_tag", "enableSpringBackLayout fail", e);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        if (action != 0) {
            if (action != 1) {
                // mostly vertical move: hand the gesture back to the parents
                if (action == 2 && Math.abs(this.downX - x) < Math.abs(this.downY - y)) {
                    // Ties stay with this view: after a down at (0, 0), a move to (30, 30) does
                    // not release the gesture, while a move to (10, 30) does.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    setSpringBackEnabled(this, true);
                    return false;
                }
            } else {
                setSpringBackEnabled(this, true);
            }
        } else {
            this.downX = x;
            this.downY = y;
            setSpringBackEnabled(this, false);
            for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    public TaskRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
