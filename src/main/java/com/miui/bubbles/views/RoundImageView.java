/*
 * Clips an ImageView's content to a rounded rectangle the size of the view, with the corner radius
 * taken from a dimension resource. onSizeChanged rebuilds the path for each new size, and onDraw
 * clips to it before the image is drawn.
 */
package com.miui.bubbles.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miui.bubbles.R;

public class RoundImageView extends ImageView {

    private int mCornerRadius;
    private Path mPath;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCornerRadius = context.getResources().getDimensionPixelSize(
                R.dimen.bubble_message_icon_radius);
        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the content drawn by super.onDraw is clipped; the view background is drawn before
        // onDraw and is not.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is reset before the new shape is added, so the old size's rectangle does not
        // stay in the path.
        mPath.reset();
        mPath.addRoundRect(0, 0, w, h, mCornerRadius, mCornerRadius, Path.Direction.CW);
    }
}
