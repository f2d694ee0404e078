/*
 * Draws sixteen small filled circles on two rings around the view centre and animates them in a
 * repeating shrink-and-grow pulse, with a cross-fade of their two colour families. onSizeChanged
 * computes the centre and ring radii, and layoutCircles then builds the TinyCircle array that
 * onDraw paints with one shared Paint. startAnim runs two infinite 1500 ms animators, the second
 * starting 500 ms after the first. Their update listeners scale the radius and alpha of circles
 * 0–7 and 8–15, while RandomTargetListener picks new per-circle stopping thresholds on each
 * repeat. setType, reached from updateSecurityStatus on RISK or DANGER, animates lightColor and
 * darkColor through their setters, which recolour the circles listed in lightIndices and
 * darkIndices.
 */
package com.miui.antivirus.ui;

import obbenex.stats.RiskLevel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.lang.ref.WeakReference;
import java.util.Random;
import com.miui.securitycenter.R;

public class PlentyCircleAnimView extends View implements antivirus.ui.AntivirusAnimator {
    /**
     * Peak alpha per circle index, in the 0–255 range. The update listeners multiply it by the
     * animated value, so circle 3 at value 0.5 gets (int)(127 × 0.5) = 63.
     */
    private static final float[] alphas;
    /**
     * Position of each circle in degrees, fed to cosDeg and sinDeg. Canvas y grows downward, so
     * increasing angles run clockwise on screen.
     */
    private static final float[] angles;
    /**
     * Circles recoloured by setDarkColor. Together with lightIndices, these cover each of the 16
     * indices exactly once.
     */
    private static final int[] darkIndices;
    private static final int[] lightIndices;
    /**
     * Circle radius as a fraction of radiusIn, applied by layoutCircles to every circle, including
     * the outer-ring ones.
     */
    private static final float[] radiusFactors;
    /**
     * Pulse animators. While this is non-null, startAnim does not build another set.
     */
    private AnimatorSet animatorSet;
    private float centerX;
    private float centerY;
    /**
     * Null until the first layoutCircles call, so onDraw and the colour setters skip entries until
     * the view has been sized.
     */
    private final TinyCircle[] circles;
    private AnimatorSet colorAnimatorSet;
    private int darkColor;
    /**
     * Per-circle threshold for circles 0–7: a circle follows the animated value only while that
     * value is at or above this number. It starts at 0, giving a full pulse on the first cycle,
     * and is replaced with values in [0.2, 0.7] on each repeat.
     */
    private final float[] firstGroupBigRadiusFactor;
    private int lightColor;
    private final Paint paint;
    /**
     * Base radius per circle. It starts as fixed pixel values and is overwritten from
     * radiusFactors once radiusIn is positive. The listeners scale from this array, not from the
     * current TinyCircle radius.
     */
    private final float[] radii;
    private float radiusIn;
    private float radiusOut;
    /**
     * Same role as firstGroupBigRadiusFactor, but for circles 8–15; index i maps to circle i + 8.
     */
    private final float[] secondGroupBigRadiusFactor;
    /**
     * Colour scheme last requested through setType. setType compares against it, so repeated calls
     * with the same value do not restart the cross-fade.
     */
    private int type;

    static  {
        radiusFactors = new float[] {0.04f, 0.04f, 0.03f, 0.02f, 0.04f, 0.065f, 0.06f, 0.02f, 0.04f, 0.02f, 0.04f, 0.065f, 0.065f, 0.06f, 0.04f, 0.04f };
        alphas = new float[] {255.0f, 255.0f, 255.0f, 127.0f, 250.0f, 127.0f, 127.0f, 127.0f, 127.0f, 255.0f, 255.0f, 255.0f, 255.0f, 255.0f, 255.0f, 255.0f };
        angles = new float[] {40.0f, 120.0f, 180.0f, 215.0f, 270.0f, 145.0f, 0.0f, 10.0f, 55.0f, 95.0f, 100.0f, 190.0f, 220.0f, 240.0f, 300.0f, 315.0f };
        lightIndices = new int[] {0, 1, 3, 4, 6, 7, 10, 11, 12, 13, 14 };
        darkIndices = new int[] {2, 5, 8, 9, 15 };
    }
    public PlentyCircleAnimView(Context context, AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
    }

    public PlentyCircleAnimView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        this.type = 0;
        this.radii = new float[] {20.0f, 20.0f, 15.0f, 8.0f, 20.0f, 40.0f, 30.0f, 10.0f, 20.0f, 10.0f, 20.0f, 40.0f, 40.0f, 30.0f, 20.0f, 20.0f };
        this.firstGroupBigRadiusFactor = new float[8];
        this.secondGroupBigRadiusFactor = new float[8];
        this.circles = new TinyCircle[16];
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. This single Paint is reconfigured for each circle in
        // onDraw.
        this.paint = new Paint(1);
        this.lightColor = this.getResources().getColor(R.color.plenty_circle_anim_view_light_color);
        this.darkColor = this.getResources().getColor(R.color.plenty_circle_anim_view_dark_color);
    }

    private double cosDeg(final double a) {
        // Converts degrees to radians before Math.cos; for example, 180° becomes π and gives -1.
        return Math.cos(a * 3.141592653589793 / 180.0);
    }

    private ValueAnimator createFirstGroupAnimator() {
        // The value runs 1 → 0 → 1 in each 1500 ms cycle and restarts forever (repeat count -1 is
        // INFINITE, mode 1 is RESTART), so every cycle begins and ends at full size.
        final ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[] { 1.0f, 0.0f, 1.0f });
        ofFloat.setDuration(1500L);
        ofFloat.setRepeatCount(-1);
        ofFloat.setRepeatMode(1);
        ofFloat.setInterpolator(new AccelerateDecelerateInterpolator());
        ofFloat.addUpdateListener(new FirstGroupUpdateListener(this));
        // On each repeat this listener writes new thresholds into firstGroupBigRadiusFactor, the
        // same array FirstGroupUpdateListener reads.
        ofFloat.addListener(new RandomTargetListener(this.firstGroupBigRadiusFactor));
        return ofFloat;
    }

    /**
     * Mirror of createFirstGroupAnimator, wired to secondGroupBigRadiusFactor and therefore
     * driving circles 8–15.
     */
    private ValueAnimator createSecondGroupAnimator() {
        final ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[] { 1.0f, 0.0f, 1.0f });
        ofFloat.setDuration(1500L);
        ofFloat.setRepeatCount(-1);
        ofFloat.setRepeatMode(1);
        ofFloat.setInterpolator(new AccelerateDecelerateInterpolator());
        ofFloat.addUpdateListener(new SecondGroupUpdateListener(this));
        ofFloat.addListener(new RandomTargetListener(this.secondGroupBigRadiusFactor));
        return ofFloat;
    }

    /**
     * Rebuilds all 16 TinyCircle objects from centerX, centerY and the ring radii: indices 0–5 sit
     * on radiusIn and 6–15 on radiusOut. Any animated radius or alpha on the old objects is reset
     * to base values, while colours come from the current fields. Example for a 1080×1920 view
     * (radiusIn 351): circle 0 at 40° lands near (808.9, 1185.6) with radius 351 × 0.04 = 14.04.
     */
    private void layoutCircles() {
        // If the inner radius is not positive, the constructor's pixel radii are kept.
        if (this.radiusIn > 0) {
            for (int i = 0; i < this.radii.length; ++i) {
                this.radii[i] = this.radiusIn * PlentyCircleAnimView.radiusFactors[i];
            }
        }

        this.circles[0] = new TinyCircle(this.centerX + (float)(this.radiusIn * this.cosDeg(PlentyCircleAnimView.angles[0])), this.centerY + (float)(this.radiusIn * this.sinDeg(PlentyCircleAnimView.angles[0])), this.radii[0], this.lightColor, (int)PlentyCircleAnimView.alphas[0], null);
        this.circles[1] = new TinyCircle(this.centerX + (float)(this.radiusIn * this.cosDeg(PlentyCircleAnimView.angles[1])), this.centerY + (float)(this.radiusIn * this.sinDeg(PlentyCircleAnimView.angles[1])), this.radii[1], this.lightColor, (int)PlentyCircleAnimView.alphas[1], null);
        this.circles[2] = new TinyCircle(this.centerX + (float)(this.radiusIn * this.cosDeg(PlentyCircleAnimView.angles[2])), this.centerY + (float)(this.radiusIn * this.sinDeg(PlentyCircleAnimView.angles[2])), this.radii[2], this.darkColor, (int)PlentyCircleAnimView.alphas[2], null);
        this.circles[3] = new TinyCircle(this.centerX + (float)(this.radiusIn * this.cosDeg(PlentyCircleAnimView.angles[3])), this.centerY + (float)(this.radiusIn * this.sinDeg(PlentyCircleAnimView.angles[3])), this.radii[3], this.lightColor, (int)PlentyCircleAnimView.alphas[3], null);
        this.circles[4] = new TinyCircle(this.centerX + (float)(this.radiusIn * this.cosDeg(PlentyCircleAnimView.angles[4])), this.centerY + (float)(this.radiusIn * this.sinDeg(PlentyCircleAnimView.angles[4])), this.radii[4], this.lightColor, (int)PlentyCircleAnimView.alphas[4], null);
        final float n = this.centerX + (float)(this.radiusIn * this.cosDeg(PlentyCircleAnimView.angles[5]));
        final float n2 = this.centerY + (float)(this.radiusIn * this.sinDeg(PlentyCircleAnimView.angles[5]));
        // Circle 5 fades from darkColor at its centre to transparent (colour 0) at its edge. While
        // a shader is set, the gradient rather than mColor gives the painted colour.
        this.circles[5] = new TinyCircle(n, n2, this.radii[5], this.lightColor, (int)PlentyCircleAnimView.alphas[5], new RadialGradient(n, n2, this.radii[5], this.darkColor, 0, Shader.TileMode.CLAMP));
        // From here on, circles are placed on the outer ring, radiusOut.
        final float n3 = this.centerX + (float)(this.radiusOut * this.cosDeg(PlentyCircleAnimView.angles[6]));
        final float n4 = this.centerY + (float)(this.radiusOut * this.sinDeg(PlentyCircleAnimView.angles[6]));
        // Circles 6, 11, 12 and 13 likewise fade from lightColor to transparent.
        this.circles[6] = new TinyCircle(n3, n4, this.radii[6], this.lightColor, (int)PlentyCircleAnimView.alphas[6], new RadialGradient(n3, n4, this.radii[6], this.lightColor, 0, Shader.TileMode.CLAMP));
        this.circles[7] = new TinyCircle(this.centerX + (float)(this.radiusOut * this.cosDeg(PlentyCircleAnimView.angles[7])), this.centerY + (float)(this.radiusOut * this.sinDeg(PlentyCircleAnimView.angles[7])), this.radii[7], this.lightColor, (int)PlentyCircleAnimView.alphas[7], null);
        this.circles[8] = new TinyCircle(this.centerX + (float)(this.radiusOut * this.cosDeg(PlentyCircleAnimView.angles[8])), this.centerY + (float)(this.radiusOut * this.sinDeg(PlentyCircleAnimView.angles[8])), this.radii[8], this.darkColor, (int)PlentyCircleAnimView.alphas[8], null);
        this.circles[9] = new TinyCircle(this.centerX + (float)(this.radiusOut * this.cosDeg(PlentyCircleAnimView.angles[9])), this.centerY + (float)(this.radiusOut * this.sinDeg(PlentyCircleAnimView.angles[9])), this.radii[9], this.darkColor, (int)PlentyCircleAnimView.alphas[9], null);
        this.circles[10] = new TinyCircle(this.centerX + (float)(this.radiusOut * this.cosDeg(PlentyCircleAnimView.angles[10])), this.centerY + (float)(this.radiusOut * this.sinDeg(PlentyCircleAnimView.angles[10])), this.radii[10], this.lightColor, (int)PlentyCircleAnimView.alphas[10], null);
        final float n5 = this.centerX + (float)(this.radiusOut * this.cosDeg(PlentyCircleAnimView.angles[11]));
        final float n6 = this.centerY + (float)(this.radiusOut * this.sinDeg(PlentyCircleAnimView.angles[11]));
        this.circles[11] = new TinyCircle(n5, n6, this.radii[11], this.lightColor, (int)PlentyCircleAnimView.alphas[11], new RadialGradient(n5, n6, this.radii[11], this.lightColor, 0, Shader.TileMode.CLAMP));
        final float n7 = this.centerX + (float)(this.radiusOut * this.cosDeg(PlentyCircleAnimView.angles[12]));
        final float n8 = this.centerY + (float)(this.radiusOut * this.sinDeg(PlentyCircleAnimView.angles[12]));
        this.circles[12] = new TinyCircle(n7, n8, this.radii[12], this.lightColor, (int)PlentyCircleAnimView.alphas[12], new RadialGradient(n7, n8, this.radii[12], this.lightColor, 0, Shader.TileMode.CLAMP));
        final float n9 = this.centerX + (float)(this.radiusOut * this.cosDeg(PlentyCircleAnimView.angles[13]));
        final float n10 = this.centerY + (float)(this.radiusOut * this.sinDeg(PlentyCircleAnimView.angles[13]));
        this.circles[13] = new TinyCircle(n9, n10, this.radii[13], this.lightColor, (int)PlentyCircleAnimView.alphas[13], new RadialGradient(n9, n10, this.radii[13], this.lightColor, 0, Shader.TileMode.CLAMP));
        this.circles[14] = new TinyCircle(this.centerX + (float)(this.radiusOut * this.cosDeg(PlentyCircleAnimView.angles[14])), this.centerY + (float)(this.radiusOut * this.sinDeg(PlentyCircleAnimView.angles[14])), this.radii[14], this.lightColor, (int)PlentyCircleAnimView.alphas[14], null);
        this.circles[15] = new TinyCircle(this.centerX + (float)(this.radiusOut * this.cosDeg(PlentyCircleAnimView.angles[15])), this.centerY + (float)(this.radiusOut * this.sinDeg(PlentyCircleAnimView.angles[15])), this.radii[15], this.darkColor, (int)PlentyCircleAnimView.alphas[15], null);
    }

    private double sinDeg(final double a) {
        return Math.sin(a * 3.141592653589793 / 180.0);
    }

    /**
     * Reports only the horizontal scale.
     */
    public float getScale() {
        return this.getScaleX();
    }

    @Override
    public void init() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the endlessly repeating animators so they do not keep running after the view
        // leaves the window.
        this.stopAnimAndRelease();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final TinyCircle[] circles = this.circles;
        // Null entries are skipped, so nothing is drawn before the first layout.
        for (int length = circles.length,  i = 0; i < length; ++i) {
            final TinyCircle tinyCircle = circles[i];
            if (tinyCircle != null) {
                // Order matters here. setColor also resets the paint alpha from the colour, so
                // setAlpha must come after it. setShader(null) clears any gradient left over from
                // the previous circle.
                this.paint.setColor(tinyCircle.mColor);
                this.paint.setShader(tinyCircle.mShader);
                this.paint.setAlpha(tinyCircle.mAlpha);
                canvas.drawCircle(tinyCircle.mCenterX, tinyCircle.mCenterY, tinyCircle.mRadius, this.paint);
            }
        }
    }

    @Override
    protected void onSizeChanged(final int n, final int n2, final int n3, final int n4) {
        super.onSizeChanged(n, n2, n3, n4);
        this.centerX = this.getWidth() / 2.0f;
        this.centerY = this.getHeight() / 2.0f;
        // inner and outer ring radii derive from two thirds of the smaller half-size
        final float baseRadius = Math.min(this.centerX, this.centerY) * 2.0f / 3.0f;
        // Example: a 1080×1920 view gives centre (540, 960), baseRadius 360, radiusIn 360 − 9 =
        // 351 and radiusOut 360 + 7.2 = 367.2.
        this.radiusIn = baseRadius - 0.025f * baseRadius;
        this.radiusOut = baseRadius + 0.02f * baseRadius;
        this.paint.setStyle(Paint.Style.FILL);
        // Runs last because it needs the new centre and radii; it recreates every circle.
        this.layoutCircles();
    }

    @Override
    public void pause() {
        this.stopAnimAndRelease();
    }

    @Override
    public void resume() {
        // Does nothing if animatorSet is still non-null.
        this.startAnim();
    }

    /**
     * Property setter driven by the "darkColor" ObjectAnimator in setType, so it can run on every
     * animation frame. It recolours only the circles in darkIndices. For those with a gradient
     * (circle 5), it builds a new one centred on the circle, using its base radius from radii. The
     * stored field also feeds later layouts.
     */
    public void setDarkColor(final int darkColor) {
        this.darkColor = darkColor;
        final int[] darkIndices = PlentyCircleAnimView.darkIndices;
        for (int length = darkIndices.length,  i = 0; i < length; ++i) {
            final int n = darkIndices[i];
            final TinyCircle tinyCircle = this.circles[n];
            if (tinyCircle != null) {
                tinyCircle.mColor = darkColor;
                if (tinyCircle.mShader != null) {
                    final TinyCircle tinyCircle2 = this.circles[n];
                    // A gradient's colours are fixed when it is constructed, so a new one replaces
                    // the old.
                    tinyCircle.mShader = new RadialGradient(tinyCircle2.mCenterX, tinyCircle2.mCenterY, this.radii[n], darkColor, 0, Shader.TileMode.CLAMP);
                }
            }
        }
        this.invalidate();
    }

    /**
     * Counterpart of setDarkColor for lightIndices. Gradient circles 6, 11, 12 and 13 receive new
     * light-to-transparent gradients.
     */
    public void setLightColor(final int lightColor) {
        this.lightColor = lightColor;
        final int[] lightIndices = PlentyCircleAnimView.lightIndices;
        for (int length = lightIndices.length,  i = 0; i < length; ++i) {
            final int n = lightIndices[i];
            final TinyCircle tinyCircle = this.circles[n];
            if (tinyCircle != null) {
                tinyCircle.mColor = lightColor;
                if (tinyCircle.mShader != null) {
                    final TinyCircle tinyCircle2 = this.circles[n];
                    tinyCircle.mShader = new RadialGradient(tinyCircle2.mCenterX, tinyCircle2.mCenterY, this.radii[n], lightColor, 0, Shader.TileMode.CLAMP);
                }
            }
        }
        this.invalidate();
    }

    public void setLoopingStop(final boolean b) {
    }

    /**
     * Cross-fades both colours over 1000 ms with ArgbEvaluator, driving setLightColor and
     * setDarkColor by property name. Type 0 animates to the base light and dark colours; any other
     * type animates from them to the type_2 and type colours. Start values are fixed resource
     * colours, not the current field values. Calling with the current type does nothing.
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            this.colorAnimatorSet = new AnimatorSet();
            if (this.type == 0) {
                // From here the parameter holds a colour; the field keeps the requested type.
                type = this.getResources().getColor(R.color.plenty_circle_anim_view_type_2);
                final int color = this.getResources().getColor(R.color.plenty_circle_anim_view_light_color);
                final ValueAnimator setDuration = ObjectAnimator.ofInt(this, "lightColor", new int[] { type, color }).setDuration(1000L);
                setDuration.setEvaluator(new ArgbEvaluator());
                final int color2 = this.getResources().getColor(R.color.plenty_circle_anim_view_type);
                final int color3 = this.getResources().getColor(R.color.plenty_circle_anim_view_dark_color);
                final ValueAnimator setDuration2 = ObjectAnimator.ofInt(this, "darkColor", new int[] { color2, color3 }).setDuration(1000L);
                setDuration2.setEvaluator(new ArgbEvaluator());
                this.colorAnimatorSet.playTogether(new Animator[] { setDuration, setDuration2 });
            }
            else {
                type = this.getResources().getColor(R.color.plenty_circle_anim_view_light_color);
                final int color2 = this.getResources().getColor(R.color.plenty_circle_anim_view_type_2);
                final ValueAnimator setDuration3 = ObjectAnimator.ofInt(this, "lightColor", new int[] { type, color2 }).setDuration(1000L);
                setDuration3.setEvaluator(new ArgbEvaluator());
                final int color = this.getResources().getColor(R.color.plenty_circle_anim_view_dark_color);
                type = this.getResources().getColor(R.color.plenty_circle_anim_view_type);
                final ValueAnimator setDuration4 = ObjectAnimator.ofInt(this, "darkColor", new int[] { color, type }).setDuration(1000L);
                setDuration4.setEvaluator(new ArgbEvaluator());
                this.colorAnimatorSet.playTogether(new Animator[] { setDuration3, setDuration4 });
            }
            this.colorAnimatorSet.start();
        }
    }

    @Override
    public void startAnim() {
        // Prevents building a second pulse set while one is held.
        if (this.animatorSet == null) {
            final ValueAnimator firstGroupAnimator = this.createFirstGroupAnimator();
            final ValueAnimator secondGroupAnimator = this.createSecondGroupAnimator();
            (this.animatorSet = new AnimatorSet()).play(firstGroupAnimator);
            // The second group starts 500 ms after the first, offsetting the two pulses by a third
            // of a cycle.
            this.animatorSet.play(secondGroupAnimator).after(500L);
            this.animatorSet.start();
        }
    }

    @Override
    public void stopAnimAndRelease() {
        this.cancelAnimators();
    }

    @Override
    public void updateSecurityStatus(RiskLevel status) {
        // Only RISK and DANGER switch to the type-1 colours; other statuses leave the current type
        // unchanged.
        switch (status) {
            case RISK:
            case DANGER:
                this.setType(1);
                break;
            default:
                break;
        }
    }

    /**
     * Each set is cancelled and cleared only if it is running, after which startAnim builds fresh
     * animators. The threshold arrays are not reset, so a restarted pulse keeps the last random
     * values.
     */
    public void cancelAnimators() {
        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            this.animatorSet.cancel();
            this.animatorSet = null;
        }
        if (this.colorAnimatorSet != null && this.colorAnimatorSet.isRunning()) {
            this.colorAnimatorSet.cancel();
            this.colorAnimatorSet = null;
        }
    }

    /**
     * Holds the view weakly so a running animator does not keep it reachable. Once the view has
     * been collected, each update returns early.
     */
    private static class FirstGroupUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private WeakReference viewRef;

        public FirstGroupUpdateListener(PlentyCircleAnimView view) {
            super();
            this.viewRef= new WeakReference<PlentyCircleAnimView>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            PlentyCircleAnimView view = (PlentyCircleAnimView) this.viewRef.get();
            if(view == null) {
                return;
            }
            for(int i = 0; i < view.firstGroupBigRadiusFactor.length; ++i) {
                if(view.firstGroupBigRadiusFactor[i] < 0.0f) {
                    continue;
                }
                if(valueAnimator == null) {
                    continue;
                }
                if(valueAnimator.getAnimatedValue() == null) {
                    continue;
                }
                if(view.circles[i] == null) {
                    continue;
                }
                float v = ((Float)valueAnimator.getAnimatedValue()).floatValue();
                // A circle follows v only while v is at or above its threshold, then holds its
                // last size until v climbs back. Example: with threshold 0.5 and base radius 20,
                // the circle shrinks to about 10 px and alpha 255 drops to about 127, where it
                // stays through the trough.
                if (v >= view.firstGroupBigRadiusFactor[i]) {
                    view.circles[i].mRadius = view.radii[i] * v;
                    view.circles[i].mAlpha = (int)(alphas[i] * v);

                }
            }
            // Redraws once per frame, after all eight circles have been updated.
            PlentyCircleAnimView recView = (PlentyCircleAnimView)this.viewRef.get();
            if(recView != null) {
                recView.invalidate();
            }
        }
    }

    /**
     * Writes into the array it was given, which is the view's own threshold array, so new values
     * take effect on the next update frame.
     */
    private static class RandomTargetListener implements Animator.AnimatorListener {
        private final float[] targets;
        private final Random random;

        public RandomTargetListener(final float[] targets) {
            super();
            this.random = new Random();
            this.targets = targets;
        }

        @Override
        public void onAnimationCancel(final Animator animator) {
        }

        @Override
        public void onAnimationEnd(final Animator animator) {
        }

        @Override
        public void onAnimationRepeat(final Animator animator) {
            // Runs at each restart of the infinite animator, once per 1500 ms cycle, and never
            // before the first cycle ends.
            if (this.targets == null) {
                return;
            }
            // pick new random thresholds, clamped to [0.2, 0.7]
            for (int i = 0; i < this.targets.length; ++i) {
                float nextFloat=random.nextFloat();
                // nextFloat is in [0, 1). Clamping rather than rescaling makes exactly 0.2 about
                // 20% likely and exactly 0.7 about 30% likely; for example, 0.05 becomes 0.2 and
                // 0.93 becomes 0.7.
                if(nextFloat < 0.2) {
                    nextFloat=0.2f;
                } else {
                    if(nextFloat > 0.7) {
                        nextFloat=0.7f;
                    } else {
                        targets[i] = nextFloat;
                        continue;
                    }
                }
                targets[i]=nextFloat;
            }
        }

        @Override
        public void onAnimationStart(final Animator animator) {
        }
    }

    /**
     * Same logic as FirstGroupUpdateListener, with local index i mapping to circle i + 8 and
     * alphas[i + 8].
     */
    private static class SecondGroupUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private WeakReference viewRef;

        public SecondGroupUpdateListener(PlentyCircleAnimView view) {
            super();
            this.viewRef= new WeakReference<PlentyCircleAnimView>(view);
        }

        @Override
        public void onAnimationUpdate(final ValueAnimator valueAnimator) {
            PlentyCircleAnimView view = (PlentyCircleAnimView) this.viewRef.get();
            if(view == null) {
                return;
            }
            for(int i = 0; i < view.secondGroupBigRadiusFactor.length; ++i) {
                if(view.secondGroupBigRadiusFactor[i] < 0.0f) {
                    continue;
                }
                if(view.circles[i + 8] == null) {
                    continue;
                }

                float v = ((Float)valueAnimator.getAnimatedValue()).floatValue();
                if(v >= view.secondGroupBigRadiusFactor[i]) {
                    view.circles[i + 8].mRadius = view.radii[i + 8] * v;
                    view.circles[i+8].mAlpha = (int)(alphas[i + 8] * v);
                }
            }
            PlentyCircleAnimView recView =(PlentyCircleAnimView) this.viewRef.get();
            if(recView != null) {
                recView.invalidate();
            }
        }
    }

    /**
     * Mutable draw record for one circle. The listeners and colour setters change its fields in
     * place, and onDraw reads them on every frame.
     */
    static class TinyCircle
    {
        public float mCenterX;
        public float mCenterY;
        public int mColor;
        public Shader mShader;
        public int mAlpha;
        public float mRadius;

        public TinyCircle(final float mCenterX, final float mCenterY, final float mRadius, final int mColor, final int mAlpha, final Shader mShader) {
            super();
            this.mCenterX = mCenterX;
            this.mCenterY = mCenterY;
            this.mRadius = mRadius;
            this.mColor = mColor;
            this.mAlpha = mAlpha;
            this.mShader = mShader;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("TinyCircle{mCenterX=");
            sb.append(this.mCenterX);
            sb.append(", mCenterY=");
            sb.append(this.mCenterY);
            sb.append(", mRadius=");
            sb.append(this.mRadius);
            sb.append(", mColor=");
            sb.append(this.mColor);
            sb.append(", mAlpha=");
            sb.append(this.mAlpha);
            sb.append('}');
            return sb.toString();
        }
    }
}
