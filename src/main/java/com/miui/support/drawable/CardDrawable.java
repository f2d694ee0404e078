/*
 * Draws a solid rounded card in one fill color beneath the state-dependent overlay that
 * CardStateDrawable paints, and reports fixed padding and a rounded outline. Card attributes come
 * either from XML in inflate or from a CardDrawableData in the copying constructor. Both set the
 * fields, push radius and corner mode into the base through setRadiusAndCornerMode, then write
 * everything into constantState2. That object carries card and base fields together, so
 * newDrawable can rebuild both layers.
 */
package com.miui.support.drawable;

import app.graphics.OutlineUtils;
import com.miui.securitycenter.R;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class CardDrawable extends CardStateDrawable {
    /**
     * Returned by getConstantState in place of the base's own state; after the no-argument
     * constructor it keeps its field defaults until inflate fills it.
     */
    private CardDrawableData constantState2;
    private int color;
    private final Paint paint2 = new Paint();
    /**
     * Reported by getPadding only; the drawn rect is shrunk by the base insets from setInsets
     * instead.
     */
    private final Rect padding = new Rect();
    private int paddingLeft2;
    private int paddingRight2;
    private int paddingTop2;
    private int paddingBottom2;
    private int radius2;
    private boolean useRoundOutline = true;

    public CardDrawable() {
        this.constantState2 = new CardDrawableData();
    }

    /**
     * Reads from a copy, so the caller's data is never written; the base constructor has already
     * restored the inherited fields before loadState sets radius and corner mode.
     */
    public CardDrawable(CardDrawableData cardDrawableData, Resources resources) {
        super(cardDrawableData, resources);
        this.constantState2 = new CardDrawableData(cardDrawableData);
        loadState(cardDrawableData);
        updateConstantState();
    }

    /**
     * Card fields go first, then the base fields, so it must follow every change to either, as the
     * copying constructor and inflate do.
     */
    private void updateConstantState() {
        CardDrawableData cardDrawableData = this.constantState2;
        cardDrawableData.color2 = this.color;
        cardDrawableData.radius3 = this.radius2;
        cardDrawableData.paddingLeft = this.paddingLeft2;
        cardDrawableData.paddingTop = this.paddingTop2;
        cardDrawableData.paddingRight = this.paddingRight2;
        cardDrawableData.paddingBottom = this.paddingBottom2;
        cardDrawableData.cornerMode = super.cornerMode;
        cardDrawableData.useRoundOutline = this.useRoundOutline;
        syncStateFromBase();
    }

    /**
     * Same steps as inflate, with values taken from saved data; setRadiusAndCornerMode runs last
     * so the base radius and corner radii match radius3 and cornerMode.
     */
    private void loadState(CardDrawableData cardDrawableData) {
        this.paint2.setStyle(Paint.Style.FILL);
        this.color = cardDrawableData.color2;
        int left = cardDrawableData.paddingLeft;
        this.paddingLeft2 = left;
        int right = cardDrawableData.paddingRight;
        this.paddingRight2 = right;
        int top = cardDrawableData.paddingTop;
        this.paddingTop2 = top;
        int bottom = cardDrawableData.paddingBottom;
        this.paddingBottom2 = bottom;
        this.radius2 = cardDrawableData.radius3;
        super.cornerMode = cardDrawableData.cornerMode;
        this.useRoundOutline = cardDrawableData.useRoundOutline;
        this.padding.set(left, top, right, bottom);
        this.paint2.setColor(this.color);
        setRadiusAndCornerMode(this.radius2, super.cornerMode);
    }

    /**
     * Reads the base through its fields and getters, not from the base CardStateData.
     */
    private void syncStateFromBase() {
        CardDrawableData cardDrawableData = this.constantState2;
        cardDrawableData.color = super.backgroundColor;
        cardDrawableData.radius = super.radius;
        cardDrawableData.normalAlpha = super.normalAlpha;
        cardDrawableData.pressedAlpha = super.pressedAlpha;
        cardDrawableData.hoveredAlpha = super.hoveredAlpha;
        cardDrawableData.focusedAlpha = super.focusedAlpha;
        cardDrawableData.activatedAlpha = super.activatedAlpha;
        cardDrawableData.checkedAlpha = super.checkedAlpha;
        cardDrawableData.hoveredCheckedAlpha = super.hoveredCheckedAlpha;
        cardDrawableData.intrinsicWidth = getIntrinsicWidth();
        cardDrawableData.intrinsicHeight = getIntrinsicHeight();
    }

    /**
     * Fills the card with paint2 along the rounded path, then the base draws its state effect and
     * overlay on top, rebuilding the same path first.
     */
    @Override
    public void draw(Canvas canvas) {
        if (isVisible()) {
            super.path.reset();
            super.path.addRoundRect(super.rect, super.cornerRadii, Path.Direction.CW);
            canvas.drawPath(super.path, this.paint2);
        }
        super.draw(canvas);
    }

    @Override
    public ConstantState getConstantState() {
        return this.constantState2;
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * With roundOutline off, the plain Drawable outline is used. Otherwise, from API 30 the
     * outline follows super.path as draw last built it, which is empty before the first visible
     * draw. On API 24 to 29 it is the bounds rounded by radius2 on every corner, whatever
     * cornerMode holds, and below that the outline is left as given.
     */
    @Override
    public void getOutline(Outline outline) {
        if (!this.useRoundOutline) {
            super.getOutline(outline);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            OutlineUtils.setOutlinePath(outline, super.path);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outline.setRoundRect(getBounds(), (float) this.radius2);
        }
    }

    @Override
    public boolean getPadding(Rect rect) {
        rect.set(this.padding);
        return true;
    }

    /**
     * super.inflate reads the base attributes first; the card radius then replaces the base
     * radius. Defaults are opaque black (0xFF000000), zero padding and radius, cornerMode 0 (which
     * rounds all corners) and a round outline.
     */
    @Override
    public void inflate(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws XmlPullParserException, IOException {
        super.inflate(resources, xmlPullParser, attributeSet, theme);
        TypedArray typedArray;
        if (theme != null) {
            typedArray = theme.obtainStyledAttributes(attributeSet, R.styleable.CardDrawable, 0, 0);
        } else {
            typedArray = resources.obtainAttributes(attributeSet, R.styleable.CardDrawable);
        }
        this.paint2.setStyle(Paint.Style.FILL);
        this.color = typedArray.getColor(R.styleable.CardDrawable_color, -16777216);
        this.paddingLeft2 = typedArray.getDimensionPixelSize(R.styleable.CardDrawable_paddingLeft, 0);
        this.paddingRight2 = typedArray.getDimensionPixelSize(R.styleable.CardDrawable_paddingRight, 0);
        this.paddingTop2 = typedArray.getDimensionPixelSize(R.styleable.CardDrawable_paddingTop, 0);
        this.paddingBottom2 = typedArray.getDimensionPixelSize(R.styleable.CardDrawable_paddingBottom, 0);
        this.radius2 = typedArray.getDimensionPixelSize(R.styleable.CardDrawable_radius, 0);
        super.cornerMode = typedArray.getInteger(R.styleable.CardDrawable_cornerMode, 0);
        this.useRoundOutline = typedArray.getBoolean(R.styleable.CardDrawable_roundOutline, true);
        this.padding.set(this.paddingLeft2, this.paddingTop2, this.paddingRight2, this.paddingBottom2);
        this.paint2.setColor(this.color);
        setRadiusAndCornerMode(this.radius2, super.cornerMode);
        updateConstantState();
        typedArray.recycle();
    }

    /**
     * Card fields live here and base fields are inherited; newDrawable hands the constructor a
     * fresh copy, which it copies again, so clones never share this object.
     */
    public static final class CardDrawableData extends CardStateData {
        int color2;
        int cornerMode;
        int paddingBottom;
        int paddingLeft;
        int paddingRight;
        int paddingTop;
        int radius3;
        boolean useRoundOutline = true;

        public CardDrawableData() {
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }

        @Override
        public Drawable newDrawable() {
            return new CardDrawable(new CardDrawableData(this), null);
        }

        @Override
        public Drawable newDrawable(Resources resources) {
            return new CardDrawable(new CardDrawableData(this), resources);
        }

        CardDrawableData(CardDrawableData cardDrawableData) {
            super(cardDrawableData);
            this.color2 = cardDrawableData.color2;
            this.paddingLeft = cardDrawableData.paddingLeft;
            this.paddingRight = cardDrawableData.paddingRight;
            this.paddingTop = cardDrawableData.paddingTop;
            this.paddingBottom = cardDrawableData.paddingBottom;
            this.radius3 = cardDrawableData.radius3;
            this.cornerMode = cardDrawableData.cornerMode;
            this.useRoundOutline = cardDrawableData.useRoundOutline;
        }
    }
}
