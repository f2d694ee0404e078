/*
 * Marquee text view that, while its 1200 ms animator runs, draws the text through the
 * shaderGradient field with SRC_ATOP blending and moves that shader 5 px right on every draw. The
 * animator's update listener only invalidates, so each animation frame causes one draw and one 5
 * px step. The offset therefore depends on how many draws happen, not on the animated value, and
 * it keeps growing across runs because nothing after the constructor resets it.
 */
package com.miui.soltezo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.miui.soltezo.videobox.view.MarqueeTextView;

public class LightningTextView extends MarqueeTextView {
    private ValueAnimator animator;
    private Matrix gradientMatrix;
    private Paint paint;
    private LinearGradient shaderGradient;
    private boolean started;
    private int viewHeight;
    private static final int[] redGradientColors = {Color.parseColor("#FF4646"), Color.parseColor("#FFB79A"), Color.parseColor("#FFB79A"), Color.parseColor("#FF4646")};
    private static final int[] blueGradientColors = {Color.parseColor("#47C0FF"), Color.parseColor("#9AFEFF"), Color.parseColor("#9AFEFF"), Color.parseColor("#47C0FF")};
    private static final PorterDuffXfermode srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    private float translateX;

    public LightningTextView(Context context, AttributeSet attrs) {
        // Passes the platform text view style as the default style attribute.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Static bridge that lets the separate listener class reach the private onAnimationTick.
     */
    public static void forwardAnimationUpdate(LightningTextView view, ValueAnimator animation) {
        view.onAnimationTick(animation);
    }

    private void setupAnimator() {
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.animator = ofFloat;
        ofFloat.setDuration(1200L);
        this.animator.addUpdateListener(new LightningUpdateListener(this));
    }

    private void onAnimationTick(ValueAnimator animation) {
        invalidate();
    }

    private void init() {
        // getPaint returns the TextView's own paint, so the shader and xfermode set in onDraw
        // change how the text itself is drawn.
        this.paint = getPaint();
        this.gradientMatrix = new Matrix();
        setupAnimator();
    }

    public void stopAnimation() {
        ValueAnimator valueAnimator = this.animator;
        // cancel ends the run so isStarted turns false, and the invalidate redraws the text
        // without the shader step.
        if (valueAnimator != null && valueAnimator.isStarted()) {
            this.animator.cancel();
            invalidate();
        }
    }

    @Override // android.widget.TextView, android.view.View
    protected void onDraw(Canvas canvas) {
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null && valueAnimator.isStarted()) {
            Matrix matrix = this.gradientMatrix;
            if (matrix != null) {
                matrix.reset();
                // The offset accumulates per draw: 20 draws move the shader 100 px.
                float translate = this.translateX + 5.0f;
                this.translateX = translate;
                this.gradientMatrix.setTranslate(translate, 0.0f);
                Shader shader = this.shaderGradient;
                if (shader != null) {
                    shader.setLocalMatrix(this.gradientMatrix);
                }
                this.paint.setShader(this.shaderGradient);
                this.paint.setXfermode(srcAtopMode);
            }
        }
        super.onDraw(canvas);
        // Clearing the shader after the text is drawn keeps it off the shared paint between
        // frames.
        this.paint.setShader(null);
    }

    @Override // android.widget.TextView, android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewHeight = getHeight();
    }

    public LightningTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.viewHeight = 0;
        this.translateX = 0.0f;
        this.started = false;
        init();
    }
}
