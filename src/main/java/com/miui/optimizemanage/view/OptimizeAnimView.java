/*
 * Wraps the double-circle animation view and maps the progress of the clean onto its inner arc.
 */
package com.miui.optimizemanage.view;

import android.content.Context;

import com.miui.firstaidkit.ui.DoubleCircleAnimView;

/**
 * The anim-mode view of memory optimize (drawn instead of the video): the double-circle
 * animation, whose inner arc follows the clean progress.
 */
public class OptimizeAnimView extends DoubleCircleAnimView {
    public OptimizeAnimView(Context context) {
        super(context);
    }

    /** Progress in degrees, 0 to 360, as OptimizeMainView takes it. */
    public void setAnimProgress(float progress) {
        // The value becomes the arc's sweep angle, so 180 draws half of the inner circle.
        setInnerArcSweepAngle(progress);
    }
}
