/*
 * Draws a tinted overlay over its whole area with a rounded-rectangle hole cut through it, and can
 * animate that hole from a slightly larger box down onto a target box while the view fades in.
 * startAnimation works out the start and end boxes, the animator feeds each frame's fraction to
 * updateBounds, which writes mCurr and redraws, and onDraw paints the overlay and then clears
 * mCurr.
 */
package com.miui.norlania.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.miui.securitycenter.R;

public class PopularActionFindView extends View {
    private final Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private float cornerRadius;
    private ValueAnimator mAnim;
    private final RectF mCurr = new RectF();
    private final Paint mPaint = new Paint(1);

    public PopularActionFindView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopularActionFindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // Interpolates the cut-out rectangle from the enlarged start bounds to the target bounds.
    private void updateBounds(int widthFrom, int widthTo, int heightFrom, int heightTo, int fromLeft, int toLeft, int fromTop, int toTop, ValueAnimator animator) {
        // Each coordinate moves linearly as from - (from - to) * t, so t = 0 gives the start box
        // and t = 1 the target; the same t is used as alpha, fading the view in from transparent.
        float t = ((Float) animator.getAnimatedValue()).floatValue();
        float w = ((float) widthFrom) - (((float) (widthFrom - widthTo)) * t);
        float h = ((float) heightFrom) - (((float) (heightFrom - heightTo)) * t);
        float l = ((float) fromLeft) - (((float) (fromLeft - toLeft)) * t);
        float top = ((float) fromTop) - (((float) (fromTop - toTop)) * t);
        this.mCurr.top = top;
        this.mCurr.left = l;
        this.mCurr.right = w + l;
        this.mCurr.bottom = h + top;
        setAlpha(t);
        invalidate();
    }

    private void init() {
        this.mPaint.setColor(getResources().getColor(R.color.pop_action_find_view_background_color, null));
        this.cornerRadius = (float) getResources().getDimensionPixelSize(R.dimen.pop_action_find_view_corner_radius);
        // A software layer gives the view its own bitmap, so the CLEAR draw in onDraw erases this
        // view's overlay pixels to transparent instead of painting a solid shape.
        setLayerType(View.LAYER_TYPE_SOFTWARE, (Paint) null);
    }

    public void cancelAnimation() {
        ValueAnimator valueAnimator = this.mAnim;
        if (valueAnimator != null && valueAnimator.isRunning()) {
            this.mAnim.cancel();
        }
    }

    public void resetBounds() {
        this.mCurr.top = 0.0f;
        this.mCurr.left = 0.0f;
        this.mCurr.right = (float) getWidth();
        this.mCurr.bottom = (float) getHeight();
        invalidate();
    }

    public void startAnimation(int x, int y, int initialWidth, int initialHeight) {
        // The start box is 1.2 times the target and centred on it: for a 100 by 50 target at (40,
        // 20), the start is 120 by 60 at (30, 15), shrinking to the target over 200 ms.
        int widthFrom = (int) (((double) initialWidth) * 1.2d);
        int heightFrom = (int) (((double) initialHeight) * 1.2d);
        int fromLeft = x - ((widthFrom - initialWidth) / 2);
        int toLeft = x;
        int fromTop = y - ((heightFrom - initialHeight) / 2);
        int toTop = y;
        ValueAnimator duration = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f}).setDuration(200);
        this.mAnim = duration;
        duration.addUpdateListener(animation -> updateBounds(widthFrom, initialWidth, heightFrom, initialHeight, fromLeft, toLeft, fromTop, toTop, animation));
        this.mAnim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The plain fill must go first with no transfer mode; the same paint then switches to
        // CLEAR to punch the hole, and without the reset the next fill would be cleared too.
        this.mPaint.setXfermode((Xfermode) null);
        canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.mPaint);
        this.mPaint.setXfermode(this.clearMode);
        canvas.drawRoundRect(this.mCurr, this.cornerRadius, this.cornerRadius, this.mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With mCurr equal to the full view the hole covers everything, so nothing shows until an
        // animation sets a smaller box.
        resetBounds();
    }
}
