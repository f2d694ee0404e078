/*
 * Draws a centred ball coloured by a score against a threshold and scales it in on demand;
 * updateScore only sets the paint colour and invalidates, and onDraw then paints with it.
 */
package com.miui.securityscan.ui.main;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miui.securitycenter.R;

/**
 * The score ball: filled in the safe colour when the score reaches the threshold, else in the
 * danger colour, and popped in when shown.
 */
public class BallView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateScore(int score, int threshold) {
        // The threshold counts as safe: score 80 against 80 is safe, 79 is danger.
        paint.setColor(getContext().getColor(score >= threshold ? R.color.main_video_safe_background : R.color.main_video_danger_background));
        invalidate();
    }

    public void playAnimation() {
        ObjectAnimator.ofFloat(this, "scaleX", 0.0f, 1.0f).setDuration(500L).start();
        ObjectAnimator.ofFloat(this, "scaleY", 0.0f, 1.0f).setDuration(500L).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the shorter side, so a 200×120 view gets a circle of radius 60 at
        // (100, 60).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
