/*
 * Draws a bubble as a rounded rectangle with a background color, a centered icon and a shadow, and
 * lets that rectangle be drawn larger or smaller than the view's laid-out size. onSizeChanged
 * records the layout size and resets the drawn size to it, scaleTo changes the drawn size, and
 * onDraw draws the shadow first and then the background and icon, shifted by getDelX/getDelY. The
 * shift keeps the drawn rectangle anchored according to mScaleCenterType, which follows the bound
 * bubble's previous mode. The edge state kept in DragState decides whether a touch gesture may
 * start, and pinning a Bubble registers it with BubblesSettings.
 */
package com.miui.bubbles.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import com.miui.bubbles.Bubble;
import com.miui.bubbles.BubbleViewProvider;
import com.miui.bubbles.R;
import com.miui.bubbles.animation.BubbleAnimator;
import com.miui.bubbles.data.EdgeState;
import com.miui.bubbles.data.FreeformMode;
import com.miui.bubbles.settings.BubblesSettings;
import com.miui.bubbles.utils.BubblesDimenUtils;
import com.miui.common.utils.ShadowUtils;

public class BubbleImageView extends ImageView {

    /**
     * Shared drag state, handed out through getDragState; the constructor sets preMode to
     * MODE_EDGE, and edgeState starts as UNDEFINE.
     */
    public static class DragState {
        public FreeformMode preMode;
        public EdgeState edgeState = EdgeState.UNDEFINE;
    }

    private static final int MAX_ALPHA = 255;
    private static final int DELAY_ENABLE = 200;
    private final Paint mPaint;
    private final RectF mBubbleBounds;
    /**
     * Layer alpha from 0 to 255 for the background and icon only, set through the overridden
     * setAlpha.
     */
    private int mAlpha;
    /**
     * Laid-out size from onSizeChanged; wherever the scaled size differs from it, the view counts
     * as scaled and the offsets, shadow choice and outline change.
     */
    public int mWidth;
    public int mHeight;
    public float mBubbleCornerRadius;
    public int mBubbleBackgroundColor;
    public int mScaledWidth;
    public int mScaledHeight;
    private BubbleViewProvider mBubble;
    private Bitmap mIconBitmap;
    private int mScaleCenterType;
    private final Paint mShadowPaint;
    private int mShadowRadiusBig;
    private int mShadowAlpha;
    private final DragState mDragState;
    /**
     * Kept as one instance, so every postReduceAlphaTask posts the same fade to 0.4 through
     * BubbleAnimator.
     */
    private final Runnable mDelayAlpha = () -> BubbleAnimator.animateAlphaTo(
            BubbleImageView.this, 0.4f);

    public BubbleImageView(Context context) {
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBubbleBounds = new RectF();
        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setFocusable(true);
        setClickable(true);
        setScaleType(ScaleType.CENTER);
        // The layout direction is fixed to left-to-right, so an RTL locale does not mirror the
        // left-anchored drawing math.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        mScaleCenterType = Gravity.CENTER;

        mDragState = new DragState();
        mDragState.preMode = FreeformMode.MODE_EDGE;

        Resources res = getResources();
        mBubbleCornerRadius = BubblesDimenUtils.getBubbleCornerRadius();
        mBubbleBackgroundColor = res.getColor(R.color.bubble_app_bg);
        mPaint.setColor(mBubbleBackgroundColor);
        mPaint.setStyle(Paint.Style.FILL);

        mShadowPaint.setStyle(Paint.Style.FILL);
        // The fill is fully transparent, because drawShadow draws this rectangle only for its
        // shadow layers.
        mShadowPaint.setColor(Color.TRANSPARENT);
        mShadowPaint.setStrokeWidth(0);
        mShadowPaint.setAlpha(0);
        mShadowRadiusBig = res.getDimensionPixelSize(R.dimen.bubble_app_shadow_radius_big);
        mAlpha = MAX_ALPHA;
        mShadowAlpha = 0;

        if (ShadowUtils.isMiShadowSupported()) {
            // The outline follows the drawn rectangle, and it is never smaller than the view; for
            // a 100x100 view scaled to 140x120 with CENTER, delX is -20 and delY is -10, giving
            // (-20, -10, 120, 110).
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(
                            (int) (getDelX()),
                            (int) (getDelY()),
                            (int) (getDelX() +
                                    Math.max(mScaledWidth, view.getWidth())),
                            (int) (getDelY() +
                                    Math.max(mScaledHeight, view.getHeight())),
                            mBubbleCornerRadius);
                }
            });
        }
    }

    /**
     * Binds the bubble rendered by this view and its icon, and updates the scale anchor
     * from the bubble's previous mode.
     *
     * @param bubble the icon view provider
     * @param iconBitmap bitmap of the icon
     */
    public void setRenderedBubble(BubbleViewProvider bubble, Bitmap iconBitmap) {
        mBubble = bubble;
        mIconBitmap = iconBitmap;
        // mBubble must be non-null here; it is dereferenced right away and again by the shadow
        // getters.
        updateScaleCenterTypeByMode(mBubble.getPreMode());
    }

    public void updateScaleCenterTypeByMode(FreeformMode mode) {
        // In freeform the scaled rectangle grows sideways around the center but downward from a
        // fixed top; in every other mode it grows around the center on both axes.
        mScaleCenterType = mode == FreeformMode.MODE_FREEFORM
                ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The color resource is re-read because its value can depend on the new configuration.
        mBubbleBackgroundColor = getResources().getColor(R.color.bubble_app_bg);
        mPaint.setColor(mBubbleBackgroundColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are reset first, so both passes use the current scaled size, and the shadow
        // is drawn before the background so the background covers it.
        resetPath();
        drawShadow(canvas);
        drawIconWithBackground(canvas);
    }

    private void drawIconWithBackground(Canvas canvas) {
        // One alpha layer covers both the background and the icon, so they fade together as a
        // unit; the layer reaches past the bubble by the shadow radius, and further on the left.
        int saveCount = canvas.saveLayerAlpha(
                mBubbleBounds.left - Math.max(mScaledWidth / 2, mShadowRadiusBig + 200),
                mBubbleBounds.top - mShadowRadiusBig,
                mBubbleBounds.right + mShadowRadiusBig,
                mBubbleBounds.bottom + mShadowRadiusBig, mAlpha);

        canvas.translate(getDelX(), getDelY());
        canvas.drawRoundRect(mBubbleBounds, mBubbleCornerRadius, mBubbleCornerRadius, mPaint);
        if (mIconBitmap != null) {
            // The icon is centered in the scaled rectangle; a 140-wide rectangle with an 80-wide
            // icon gives left = 30.
            int left = (mScaledWidth - mIconBitmap.getWidth()) / 2;
            int top = (mScaledHeight - mIconBitmap.getHeight()) / 2;
            canvas.drawBitmap(mIconBitmap, left, top, mPaint);
        }
        canvas.restoreToCount(saveCount);
    }

    private void drawShadow(Canvas canvas) {
        // When the platform shadow is available, it is applied to the view itself using the
        // outline set in the constructor, with alpha, offset and radius chosen by mode, and
        // nothing is drawn here.
        if (ShadowUtils.isMiShadowSupported()) {
            ShadowUtils.applyMiShadow(this, Color.argb(getShadowAlpha(), 0, 0, 0),
                    0F, getShadowDelY(), getShadowRadius(), 1F);
            return;
        }
        int restoreCount;
        // When unscaled, the shadows are drawn inside a layer faded by mShadowAlpha; when scaled,
        // a plain save draws them without that fade.
        if (mScaledWidth == mWidth) {
            restoreCount = canvas.saveLayerAlpha(
                    mBubbleBounds.left - Math.max(mScaledWidth / 2, mShadowRadiusBig + 200),
                    mBubbleBounds.top - mShadowRadiusBig,
                    mBubbleBounds.right + mShadowRadiusBig,
                    mBubbleBounds.bottom + mShadowRadiusBig,
                    mShadowAlpha);
        } else {
            restoreCount = canvas.save();
        }
        Resources res = getContext().getResources();
        canvas.translate(getDelX(), getDelY());
        int shadowColor = res.getColor(R.color.bubble_app_shadow_big);
        int delY = res.getDimensionPixelSize(R.dimen.bubble_app_shadow_offset);
        // Two passes use the same offset, first the big radius and then the small one; each
        // setShadowLayer replaces the previous layer on the paint.
        mShadowPaint.setShadowLayer(mShadowRadiusBig, 0, delY, shadowColor);
        canvas.drawRoundRect(mBubbleBounds, mBubbleCornerRadius, mBubbleCornerRadius, mShadowPaint);
        int r = res.getDimensionPixelSize(R.dimen.bubble_app_shadow_radius_small);
        shadowColor = res.getColor(R.color.bubble_app_shadow_small);
        mShadowPaint.setShadowLayer(r, 0, delY, shadowColor);
        canvas.drawRoundRect(mBubbleBounds, mBubbleCornerRadius, mBubbleCornerRadius, mShadowPaint);
        canvas.restoreToCount(restoreCount);
    }

    private float getDelX() {
        if (mScaleCenterType == Gravity.CENTER || mScaleCenterType == Gravity.CENTER_HORIZONTAL) {
            // Half the width growth is applied as a negative offset; scaled 140 against 100 gives
            // -20. Both values that mScaleCenterType takes here center horizontally.
            return -((float)(mScaledWidth - mWidth)) / 2F;
        }
        return 0.0F;
    }

    private float getDelY() {
        // Only CENTER shifts vertically, so with CENTER_HORIZONTAL the top edge stays put and the
        // growth goes downward.
        if (mScaleCenterType == Gravity.CENTER) {
            return -((float)(mScaledHeight - mHeight)) / 2F;
        }
        return 0.0F;
    }

    private int getShadowAlpha() {
        if (mBubble.getPreMode() == FreeformMode.MODE_MINI && mScaledWidth != mWidth) {
            // A scaled mini bubble gets 127; every other case gets 102.
            return (int) (0.5 * 255);// 50% alpha
        }
        return (int) (0.4 * 255);// 40% alpha
    }

    /**
     * The vertical shadow offset is non-zero only while the view is scaled in freeform or mini
     * mode.
     */
    private int getShadowDelY() {
        if (mBubble.getPreMode() == FreeformMode.MODE_FREEFORM && mScaledWidth != mWidth) {
            return getResources().getDimensionPixelOffset(R.dimen.bubble_app_freeform_del_y);
        }
        if (mBubble.getPreMode() == FreeformMode.MODE_MINI && mScaledWidth != mWidth) {
            return getResources().getDimensionPixelOffset(R.dimen.bubble_app_mini_del_y);
        }
        return 0;
    }

    /**
     * The edge dimension is the fallback, used whenever the view is unscaled or the mode is
     * neither freeform nor mini.
     */
    private int getShadowRadius() {
        if (mBubble.getPreMode() == FreeformMode.MODE_FREEFORM && mScaledWidth != mWidth) {
            return getResources().getDimensionPixelOffset(R.dimen.bubble_app_freeform);
        }
        if (mBubble.getPreMode() == FreeformMode.MODE_MINI && mScaledWidth != mWidth) {
            return getResources().getDimensionPixelOffset(R.dimen.bubble_app_mini);
        }
        return getResources().getDimensionPixelOffset(R.dimen.bubble_app_edge);
    }

    private void resetPath() {
        // The bounds always start at 0,0; the anchoring shift is applied by translating the
        // canvas, not by moving the bounds.
        mBubbleBounds.set(0, 0, mScaledWidth, mScaledHeight);
    }

    @Override
    public void setAlpha(float alpha) {
        // Replaces the View alpha with the layer alpha used in drawIconWithBackground, so the
        // shadow keeps its own alpha; 0.4 becomes 102.
        mAlpha = (int) (alpha * 255);
        invalidate();
    }

    public void setShadowAlpha(float alpha) {
        // This only takes effect in the fallback shadow path, and only while the view is unscaled.
        mShadowAlpha = (int) (alpha * 255);
        invalidate();
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        mIconBitmap = iconBitmap;
        invalidate();
    }

    @UiThread
    public void scaleTo(int scaledWidth, int scaledHeight) {
        mScaledWidth = scaledWidth;
        mScaledHeight = scaledHeight;
        // The outline is invalidated so the provider recomputes it from the new scaled size.
        invalidateOutline();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Any earlier scale is dropped, so the drawn rectangle matches the new layout size until
        // the next scaleTo.
        mScaledHeight = h;
        mScaledWidth = w;
    }

    public void setBubbleCornerRadius(float radius) {
        mBubbleCornerRadius = radius;
    }

    public float getBubbleCornerRadius() {
        return mBubbleCornerRadius;
    }

    public int getScaledHeight() {
        return mScaledHeight;
    }

    public int getScaledWidth() {
        return mScaledWidth;
    }

    public DragState getDragState() {
        return mDragState;
    }

    public void setEdgeState(EdgeState state) {
        if (mDragState != null) {
            mDragState.edgeState = state;
        }
        // Only a Bubble is tracked: PINNED adds it to the active set in settings, and any other
        // state removes it.
        if (mBubble instanceof Bubble) {
            if (state == EdgeState.PINNED) {
                BubblesSettings.getInstance(getContext()).addActiveBubble((Bubble) mBubble);
            } else {
                BubblesSettings.getInstance(getContext()).removeActiveBubble((Bubble) mBubble);
            }
        }
    }

    public EdgeState getEdgeState() {
        return mDragState.edgeState;
    }

    public boolean isEdgeState() {
        if (mDragState == null) {
            return false;
        }
        Log.d("MiuiBubbles.", "isEdgeState: " + mDragState.edgeState);
        // Returns true only for PINNED, and logs on every call.
        return mDragState.edgeState == EdgeState.PINNED;
    }

    public Rect getBounds() {
        Rect rect = new Rect();
        int l = (int) getTranslationX();
        int t = (int) getTranslationY();
        // Uses translation only, so the view's left/top position and any scale are not included.
        rect.set(l, t, getWidth() + l, getHeight() + t);
        return rect;
    }

    public float getFinalCornerRadius(boolean isVertical) {
        if (!isVertical && mBubble instanceof Bubble) {
            // For a horizontal Bubble this is the window corner scaled by the window's X scale; a
            // radius of 20 at scale 0.5 gives 10.
            return ((Bubble) mBubble).windowRoundCorner * ((Bubble) mBubble).windowScaleX;
        } else {
            return BubblesDimenUtils.getBubbleCornerRadius() * 1.0f;
        }
    }

    public void disableForWhile(Handler handler) {
        setEnabled(false);
        // Each call posts its own re-enable, 200 ms later on the given handler.
        handler.postDelayed(() -> setEnabled(true), DELAY_ENABLE);
    }

    public void postReduceAlphaTask(Handler handler) {
        handler.post(mDelayAlpha);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A false result on ACTION_DOWN keeps the rest of that gesture from being routed to
            // this view, so only a pinned bubble reacts to touch.
            return isEdgeState() && super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
