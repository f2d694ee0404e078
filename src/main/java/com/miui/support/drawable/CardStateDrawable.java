/*
 * Paints a rounded rectangle in one background color whose alpha follows view state. An
 * AlphaBlendingStateEffect holds one alpha per state (normal, pressed, hovered, focused, checked,
 * activated, hovered-checked) and is fed each state change; the blended alpha comes back through
 * onAlphaChanged, which sets the paint alpha and redraws. Values come either from XML in inflate
 * or from a CardStateData in the copying constructor, and each instance keeps its own
 * CardStateData so it can be cloned through its ConstantState. The bounds, shrunk by the insets,
 * and the corner mode shape the drawn path.
 */
package com.miui.support.drawable;

import com.miui.securitycenter.R;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import miuix.animation.styles.AlphaBlendingStateEffect;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class CardStateDrawable extends Drawable implements AlphaBlendingStateEffect.AlphaObserver {
    /**
     * Computed once at class load: the state effect animates only on devices that AnimSupport does
     * not rank low-end, middle-end or lite.
     */
    private static final boolean animEnabled = (!AnimSupport.shouldEnableAnim());
    protected float activatedAlpha;
    /**
     * -1 means no intrinsic size, so the drawable takes whatever size its host gives it.
     */
    private int intrinsicHeight = -1;
    private int intrinsicWidth = -1;

    private final Paint paint = new Paint();
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    /**
     * Rebuilt on every visible draw; CardDrawable also draws and outlines with it.
     */
    protected final Path path = new Path();

    protected final RectF rect = new RectF();
    protected int radius;
    protected float checkedAlpha;
    /**
     * Holds eight values, an x and y radius per corner in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects; it is always replaced by a new
     * array, never edited in place.
     */
    protected float cornerRadii[] = new float[8];
    /**
     * Stays -1 until set, and any value other than 2, 3 or 4 rounds all corners. It is not kept in
     * CardStateData, so a CardStateDrawable built from that data starts at -1.
     */
    protected int cornerMode = -1;
    private CardStateData constantState;
    protected int backgroundColor;
    protected float focusedAlpha;
    protected float hoveredAlpha;
    protected float hoveredCheckedAlpha;
    protected float normalAlpha;
    protected float pressedAlpha;

    private AlphaBlendingStateEffect stateEffect;

    /**
     * The effect gets this drawable as its AlphaObserver; init then saves the starting values and
     * loads them into the effect, with color, radius and alphas still 0 until inflate.
     */
    public CardStateDrawable() {
        AlphaBlendingStateEffect alphaBlendingStateEffect = new AlphaBlendingStateEffect(this);
        this.stateEffect = alphaBlendingStateEffect;
        alphaBlendingStateEffect.setEnableAnim(animEnabled);
        this.constantState = new CardStateData();
        init();
    }

    /**
     * Pushes the color and per-state alphas into the effect, calling initStates only after every
     * alpha has been assigned.
     */
    private void applyStateEffect() {
        this.paint.setColor(this.backgroundColor);
        AlphaBlendingStateEffect alphaBlendingStateEffect = this.stateEffect;
        alphaBlendingStateEffect.normalAlpha = this.normalAlpha;
        alphaBlendingStateEffect.pressedAlpha = this.pressedAlpha;
        alphaBlendingStateEffect.hoveredAlpha = this.hoveredAlpha;
        alphaBlendingStateEffect.focusedAlpha = this.focusedAlpha;
        alphaBlendingStateEffect.checkedAlpha = this.checkedAlpha;
        alphaBlendingStateEffect.activatedAlpha = this.activatedAlpha;
        alphaBlendingStateEffect.hoveredCheckedAlpha = this.hoveredCheckedAlpha;
        alphaBlendingStateEffect.initStates();
    }

    /**
     * Copies the fields into this instance's CardStateData and refreshes cornerRadii from radius
     * and cornerMode, so each sync also restores the mode's corner shape.
     */
    private void syncConstantState() {
        CardStateData cardStateData = this.constantState;
        cardStateData.color = this.backgroundColor;
        int radius = this.radius;
        cardStateData.radius = radius;
        cardStateData.normalAlpha = this.normalAlpha;
        cardStateData.pressedAlpha = this.pressedAlpha;
        cardStateData.hoveredAlpha = this.hoveredAlpha;
        cardStateData.focusedAlpha = this.focusedAlpha;
        cardStateData.activatedAlpha = this.activatedAlpha;
        cardStateData.checkedAlpha = this.checkedAlpha;
        cardStateData.hoveredCheckedAlpha = this.hoveredCheckedAlpha;
        cardStateData.intrinsicWidth = this.intrinsicWidth;
        cardStateData.intrinsicHeight = this.intrinsicHeight;
        updateCornerRadii(radius, this.cornerMode);
    }

    public int getCornerMode() {
        return this.cornerMode;
    }

    protected void init() {
        syncConstantState();
        applyStateEffect();
    }

    /**
     * Only stored: rect is recomputed from these in onBoundsChange, so new insets take effect at
     * the next bounds change.
     */
    public void setInsets(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    /**
     * The state effect draws even while the drawable is hidden; only the path fill is skipped.
     */
    @Override
    public void draw(Canvas canvas) {
        this.stateEffect.draw(canvas);
        if (isVisible()) {
            this.path.reset();
            this.path.addRoundRect(this.rect, this.cornerRadii, Path.Direction.CW);
            canvas.drawPath(this.path, this.paint);
        }
    }

    // Mode 3 rounds no corner, 2 only the top corners, 4 only the bottom corners, anything else all corners.
    protected void updateCornerRadii(int radius, int mode) {
        if (mode == 3) {
            this.cornerRadii = new float[8];
        } else if (mode == 2) {
            // Example: radius 16 in mode 2 gives {16,16,16,16,0,0,0,0}, which rounds the top-left
            // and top-right corners only.
            float value = (float) radius;
            this.cornerRadii = new float[]{value, value, value, value, 0.0f, 0.0f, 0.0f, 0.0f};
        } else if (mode == 4) {
            float value = (float) radius;
            this.cornerRadii = new float[]{0.0f, 0.0f, 0.0f, 0.0f, value, value, value, value};
        } else {
            float value = (float) radius;
            this.cornerRadii = new float[]{value, value, value, value, value, value, value, value};
        }
    }

    /**
     * Equal values return without invalidating. Unlike setRadiusAndCornerMode, this rounds all
     * four corners whatever cornerMode holds, and cornerMode keeps its value.
     */
    public void setRadius(int radius) {
        if (this.radius != radius) {
            this.radius = radius;
            this.constantState.radius = radius;
            float value = (float) radius;
            this.cornerRadii = new float[]{value, value, value, value, value, value, value, value};
            invalidateSelf();
        }
    }

    /**
     * Always invalidates, even when nothing changed. It updates the radius in the saved
     * CardStateData, but not cornerMode, which that class does not hold.
     */
    public void setRadiusAndCornerMode(int radius, int cornerMode) {
        this.radius = radius;
        this.constantState.radius = radius;
        this.cornerMode = cornerMode;
        updateCornerRadii(radius, cornerMode);
        invalidateSelf();
    }

    @Override
    public Drawable.ConstantState getConstantState() {
        return this.constantState;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.intrinsicWidth;
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * Each alpha defaults to 0 except focusedAlpha, which falls back to the hovered alpha read
     * just before it. Color defaults to opaque black (0xFF000000) and the intrinsic sizes to -1.
     * The effect is loaded before the state is saved, and saving also refreshes cornerRadii.
     */
    @Override
    public void inflate(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws XmlPullParserException, IOException {
        super.inflate(resources, xmlPullParser, attributeSet, theme);
        TypedArray typedArray;
        if (theme != null) {
            typedArray = theme.obtainStyledAttributes(attributeSet, R.styleable.CardStateDrawable, 0, 0);
        } else {
            typedArray = resources.obtainAttributes(attributeSet, R.styleable.CardStateDrawable);
        }
        this.backgroundColor = typedArray.getColor(R.styleable.CardStateDrawable_backgroundColor, -16777216);
        this.radius = typedArray.getDimensionPixelSize(R.styleable.CardStateDrawable_radius, 0);
        this.normalAlpha = typedArray.getFloat(R.styleable.CardStateDrawable_normalAlpha, 0.0f);
        this.pressedAlpha = typedArray.getFloat(R.styleable.CardStateDrawable_pressedAlpha, 0.0f);
        float hoveredAlpha = typedArray.getFloat(R.styleable.CardStateDrawable_hoveredAlpha, 0.0f);
        this.hoveredAlpha = hoveredAlpha;
        this.focusedAlpha = typedArray.getFloat(R.styleable.CardStateDrawable_focusedAlpha, hoveredAlpha);
        this.activatedAlpha = typedArray.getFloat(R.styleable.CardStateDrawable_activatedAlpha, 0.0f);
        this.checkedAlpha = typedArray.getFloat(R.styleable.CardStateDrawable_checkedAlpha, 0.0f);
        this.hoveredCheckedAlpha = typedArray.getFloat(R.styleable.CardStateDrawable_hoveredCheckedAlpha, 0.0f);
        this.intrinsicWidth = typedArray.getDimensionPixelSize(R.styleable.CardStateDrawable_intrinsicWidth, -1);
        this.intrinsicHeight = typedArray.getDimensionPixelSize(R.styleable.CardStateDrawable_intrinsicHeight, -1);
        typedArray.recycle();
        applyStateEffect();
        syncConstantState();
    }

    /**
     * Returning true makes the host pass view state changes to onStateChange.
     */
    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public void jumpToCurrentState() {
        this.stateEffect.jumpToCurrentState();
    }

    /**
     * Returns itself; each instance already owns its CardStateData, paint and path.
     */
    @Override
    public Drawable mutate() {
        return this;
    }

    /**
     * Clamps the blended alpha to 0..1 and scales it to 0..255, truncating: 0.5 gives 127, 1.3
     * gives 255 and -0.2 gives 0.
     */
    @Override
    public void onAlphaChanged(float alpha) {
        this.paint.setAlpha((int) (Math.min(Math.max(alpha, 0.0f), 1.0f) * 255.0f));
        invalidateSelf();
    }

    /**
     * Example: bounds (0,0,100,60) with insets 8,4,8,4 give rect (8,4,92,56).
     */
    @Override
    protected void onBoundsChange(Rect rect) {
        this.rect.set(rect);
        RectF rectF = this.rect;
        rectF.left += (float) this.paddingLeft;
        rectF.top += (float) this.paddingTop;
        rectF.right -= (float) this.paddingRight;
        rectF.bottom -= (float) this.paddingBottom;
    }

    /**
     * The effect's answer on whether the state change altered the drawable is what
     * Drawable.setState returns.
     */
    @Override
    protected boolean onStateChange(int[] stateSet) {
        return this.stateEffect.onStateChange(stateSet);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * Copies the saved values, then builds a fresh CardStateData rather than keeping the given
     * one. cornerMode is not restored, so corners start fully rounded until a mode is set.
     */
    CardStateDrawable(CardStateData cardStateData, Resources resources) {
        AlphaBlendingStateEffect alphaBlendingStateEffect = new AlphaBlendingStateEffect(this);
        this.stateEffect = alphaBlendingStateEffect;
        alphaBlendingStateEffect.setEnableAnim(animEnabled);
        this.backgroundColor = cardStateData.color;
        this.radius = cardStateData.radius;
        this.normalAlpha = cardStateData.normalAlpha;
        this.pressedAlpha = cardStateData.pressedAlpha;
        this.hoveredAlpha = cardStateData.hoveredAlpha;
        this.focusedAlpha = cardStateData.focusedAlpha;
        this.activatedAlpha = cardStateData.activatedAlpha;
        this.checkedAlpha = cardStateData.checkedAlpha;
        this.hoveredCheckedAlpha = cardStateData.hoveredCheckedAlpha;
        this.intrinsicWidth = cardStateData.intrinsicWidth;
        this.intrinsicHeight = cardStateData.intrinsicHeight;
        this.constantState = new CardStateData();
        syncConstantState();
        applyStateEffect();
    }

    /**
     * Saved values for cloning; cornerMode and the insets are not part of it.
     */
    static class CardStateData extends Drawable.ConstantState {
        float activatedAlpha;

        int color;
        float checkedAlpha;
        float focusedAlpha;
        float hoveredAlpha;
        float hoveredCheckedAlpha;
        int intrinsicHeight;
        int intrinsicWidth;
        float normalAlpha;
        float pressedAlpha;
        int radius;

        CardStateData() {
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }

        /**
         * Each call copies this data, so drawables made from one ConstantState never share it.
         */
        @Override
        public Drawable newDrawable() {
            return new CardStateDrawable(new CardStateData(this), (Resources) null);
        }

        @Override
        public Drawable newDrawable(Resources resources) {
            return new CardStateDrawable(new CardStateData(this), resources);
        }

        CardStateData(CardStateData cardStateData) {
            this.color = cardStateData.color;
            this.radius = cardStateData.radius;
            this.normalAlpha = cardStateData.normalAlpha;
            this.pressedAlpha = cardStateData.pressedAlpha;
            this.hoveredAlpha = cardStateData.hoveredAlpha;
            this.focusedAlpha = cardStateData.focusedAlpha;
            this.activatedAlpha = cardStateData.activatedAlpha;
            this.checkedAlpha = cardStateData.checkedAlpha;
            this.hoveredCheckedAlpha = cardStateData.hoveredCheckedAlpha;
            this.intrinsicWidth = cardStateData.intrinsicWidth;
            this.intrinsicHeight = cardStateData.intrinsicHeight;
        }
    }
}
