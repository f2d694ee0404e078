/*
 * A LinearLayout that reports its own exposure through an ExposeViewHelper. It posts a task on
 * attach and after every layout, and runExpose checks at once through the helper's performExpose.
 * The helper's exposed flag keeps repeated checks from reporting twice.
 */
package com.miui.networkassistant.ui.widget.expose;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * LinearLayout whose showing on screen is reported once (see ExposeViewHelper), checked when it is
 * attached and after each layout.
 */
public class ExposeTargetLinearLayout extends LinearLayout implements ExposeNodeInterface {
    private final ExposeViewHelper helper = new ExposeViewHelper(this);

    public ExposeTargetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnExposeListener(ExposeViewHelper.OnExposeListener listener) {
        this.helper.setOnExposeListener(listener);
    }

    public void runExpose() {
        this.helper.performExpose();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting runs the check after the current pass, once the view's bounds and place on
        // screen are known.
        post(new ExposeTargetLinearLayoutTask(this));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This fires on every layout pass, even an unchanged one, so the view is checked again
        // whenever it may have moved into view.
        post(new ExposeTargetLinearLayoutTask(this));
    }
}
