/*
 * Draws a looping busy graphic: a filled centre disc with a label, a soft radial-gradient circle
 * peeking out behind it, a dot circling the disc's rim, and a gradient arc that grows into a full
 * ring and shrinks again while its frame spins, with a dot riding the arc's tip. startAnim builds
 * ObjectAnimators that call the public setters by property name. Each setter stores an angle or
 * colour and invalidates, so onDraw repaints from fields alone. onSizeChanged computes every
 * radius, centre and shader that onDraw reads. setType cross-fades the four colours between NORMAL
 * and WARN, and stop cancels the animator sets and notifies the listener.
 */
package com.miui.firstaidkit.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.miui.common.ui.DualModeView;

import java.lang.ref.WeakReference;
import com.miui.securitycenter.R;

public class DoubleCircleAnimView extends View implements DualModeView.AnimController {
    private final Paint arcPaint;
    private RectF arcRect;
    private final Paint centerPaint;
    private int centerColor;
    private float centerRadius;
    /**
     * Rotation in degrees, driven from 0 to 359 every 2000 ms; it places the rim dot and, 30
     * degrees behind it, the gradient circle.
     */
    private float outerSweepAngle;
    /**
     * Rotation of the arc's frame, stored negated by setInnerSweepAngle, so the arc turns the
     * opposite way to the rim dot.
     */
    private float innerSweepAngle;
    private String labelText;
    private int gradientStartColor;
    private int gradientEndColor;
    private int innerTinyCircleColor;
    private int outerTinyCircleColor;
    private float innerTinyRadius;
    private float outerTinyRadius;
    private AnimatorSet arcAnimatorSet;
    private AnimatorSet colorAnimatorSet;
    private AnimatorSet sweepAnimatorSet;
    private final Paint innerCirclePaint;
    private final Paint outerTinyPaint;
    private final Paint textPaint;
    private float tinyCircleX;
    private float tinyCircleY;
    private float tinyCircleRadius;
    private float centerX;
    private float centerY;
    private float arcRadius;
    /**
     * Start and sweep are derived by setInnerArcSweepAngle; sweeps are always zero or negative, so
     * the arc extends counterclockwise on screen.
     */
    private float arcStartAngle;
    private float arcSweepAngle;
    private int ringColor;
    private DualModeView.AnimOverListener overListener;
    /**
     * Starts as NORMAL, matching the normal-state colours loaded in initPaints, so setType(NORMAL)
     * does nothing until WARN has been set.
     */
    private StateType state = StateType.NORMAL;
    private float halfRadius;
    private float tinyOffset;
    /**
     * True between startAnim and stop; RestartOnEndListener reads it to decide whether to loop the
     * arc again.
     */
    private boolean running = false;

    public DoubleCircleAnimView(Context context) {
        this(context, null);
    }

    public DoubleCircleAnimView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DoubleCircleAnimView(final Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the edges of the circles, arc and text.
        this.outerTinyPaint = new Paint(1);
        this.arcPaint = new Paint(1);
        this.centerPaint = new Paint(1);
        this.innerCirclePaint = new Paint(1);
        this.outerSweepAngle = 0.0f;
        this.innerSweepAngle = 0.0f;
        this.textPaint = new Paint(1);
        initPaints();
    }

    private double cosDeg(double d) {
        // Converts degrees to radians for Math.cos; onDraw uses these helpers to place dots on a
        // circle.
        return Math.cos((d * Math.PI) / 180.0d);
    }

    private double sinDeg(double d) {
        return Math.sin((d * Math.PI) / 180.0d);
    }

    /**
     * Loads the stroke, the text settings and the NORMAL-state palette from resources; the shaders
     * that use the gradient colours are built later in onSizeChanged, once the size is known.
     */
    private void initPaints() {
        this.arcPaint.setColor(Color.BLACK);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        // The round cap gives both arc ends rounded tips.
        this.arcPaint.setStrokeCap(Paint.Cap.ROUND);
        this.arcPaint.setStrokeWidth(getResources().getDimension(R.dimen.dual_mode_arc_stoke_width));
        this.centerPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setColor(getResources().getColor(R.color.dual_mode_text_color));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize((float) getResources().getDimensionPixelSize(R.dimen.dual_mode_text_size));
        this.ringColor = getResources().getColor(R.color.dual_mode_ring_color);
        this.centerColor = getResources().getColor(R.color.dual_mode_center_color);
        this.gradientStartColor = getResources().getColor(R.color.dual_mode_gradient_start_color_normal_state);
        this.gradientEndColor = getResources().getColor(
                R.color.dual_mode_gradient_end_color_normal_state);
        this.innerTinyCircleColor = getResources().getColor(
                R.color.dual_mode_inner_tiny_circle_color_normal_state);
        this.outerTinyCircleColor = getResources().getColor(
                R.color.dual_mode_outer_tiny_circle_color_normal_state);
        this.innerTinyRadius = getResources().getDimensionPixelSize(R.dimen.inner_tiny_radius);
        this.outerTinyRadius = getResources().getDimensionPixelSize(R.dimen.outer_tiny_radius);
        this.labelText = getResources().getString(R.string.release2);
    }

    @Override
    public void stop() {
        // Guarded so that repeated stop calls, including those through release, notify the
        // listener only once per start.
        if (this.running) {
            // Cleared before cancelling, because AnimatorSet.cancel also delivers onAnimationEnd,
            // and RestartOnEndListener would otherwise start the arc set again.
            this.running = false;
            AnimatorSet animatorSet = this.arcAnimatorSet;
            if (animatorSet != null && animatorSet.isRunning()) {
                this.arcAnimatorSet.cancel();
                this.arcAnimatorSet = null;
            }
            AnimatorSet animatorSet2 = this.sweepAnimatorSet;
            if (animatorSet2 != null && animatorSet2.isRunning()) {
                this.sweepAnimatorSet.cancel();
                this.sweepAnimatorSet = null;
            }
            DualModeView.AnimOverListener animOverListener = this.overListener;
            if (animOverListener != null) {
                animOverListener.onAnimOver();
            }
            AnimatorSet animatorSet3 = this.colorAnimatorSet;
            if (animatorSet3 != null && animatorSet3.isRunning()) {
                this.colorAnimatorSet.cancel();
                this.colorAnimatorSet = null;
            }
        }
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int save = canvas.save();
        // Rotates around the centre so the offset gradient circle orbits 30 degrees behind the rim
        // dot; it is drawn first so the centre disc covers most of it.
        canvas.rotate(this.outerSweepAngle - 30.0f, this.centerX, this.centerY);
        canvas.drawCircle(this.tinyCircleX, this.tinyCircleY, this.tinyCircleRadius,
                this.innerCirclePaint);
        canvas.restoreToCount(save);
        this.centerPaint.setColor(this.centerColor);
        canvas.drawCircle(this.centerX, this.centerY, this.centerRadius, this.centerPaint);
        this.outerTinyPaint.setColor(this.outerTinyCircleColor);
        // Polar placement on the disc's rim: with outerSweepAngle 90 the dot sits at (centerX,
        // centerY + centerRadius), directly below the centre, since screen y grows downward.
        canvas.drawCircle(
                (float) (this.centerX + (this.centerRadius * cosDeg(this.outerSweepAngle))),
                (float) (this.centerY + (this.centerRadius * sinDeg(this.outerSweepAngle))),
                this.outerTinyRadius, this.outerTinyPaint);
        int save2 = canvas.save();
        // The arc and its tip dot are drawn with unrotated angles inside this rotated frame, so
        // the whole arc spins with innerSweepAngle.
        canvas.rotate(this.innerSweepAngle, this.centerX, this.centerY);
        canvas.drawArc(this.arcRect, this.arcStartAngle, this.arcSweepAngle, false,
                this.arcPaint);
        this.outerTinyPaint.setColor(this.innerTinyCircleColor);
        // The dot sits at the arc's end angle, start + sweep. During growth that is -angle, moving
        // with the head. During shrinking it stays at -360 while the tail catches up.
        canvas.drawCircle(
                (float) (this.centerX
                        + (this.arcRadius
                                * cosDeg(this.arcStartAngle + this.arcSweepAngle))),
                (float) (this.centerY
                        + (this.arcRadius
                                * sinDeg(this.arcStartAngle + this.arcSweepAngle))),
                this.innerTinyRadius, this.outerTinyPaint);
        canvas.restoreToCount(save2);
        // Shrinks the label when it would not fit within the disc's diameter minus 50 px; the new
        // size stays on textPaint, so later frames keep the smaller text.
        if (this.textPaint.measureText(this.labelText) >= (this.centerRadius * 2.0f) - 50.0f) {
            this.textPaint.setTextSize(
                    getResources().getDimensionPixelOffset(R.dimen.text_size_18));
        }
        // ascent() is negative, so subtracting half of it lowers the baseline and roughly centres
        // the glyphs on centerY.
        canvas.drawText(this.labelText, this.centerX,
                this.centerY - (this.textPaint.ascent() / 2.0f), this.textPaint);
    }

    @Override // android.view.View
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts the spin as soon as the view is inflated from XML; an instance built in code
        // starts only when startAnim is called.
        startAnim();
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports a square of dual_mode_view_size.
        setMeasuredDimension(getResources().getDimensionPixelSize(R.dimen.dual_mode_view_size),
                getResources().getDimensionPixelSize(R.dimen.dual_mode_view_size));
    }

    @Override // android.view.View
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.centerX = width / 2.0f;
        this.centerY = height / 2.0f;
        // Worked example for a 300x300 view: centre 150, min 150, arcRadius 87.5 and centerRadius
        // 100, so the arc lies inside the disc and is drawn over it.
        int min = (int) Math.min(this.centerX, this.centerY);
        this.arcRadius = ((min * 1.0f) * 7.0f) / 12.0f;
        this.centerRadius = ((min * 1.0f) * 2.0f) / 3.0f;
        this.arcRect = new RectF(this.centerX - this.arcRadius, this.centerY - this.arcRadius, this.centerX + this.arcRadius, this.centerY + this.arcRadius);
        this.arcStartAngle = 0.0f;
        this.arcSweepAngle = 0.0f;
        // A diagonal gradient from the top-left to the bottom-right of the view bounds; the colour
        // setters rebuild it with the same bounds.
        this.arcPaint.setShader(
                new LinearGradient(0.0f, 0.0f, width * 1.0f, height * 1.0f, this.gradientStartColor,
                        this.gradientEndColor, Shader.TileMode.CLAMP));
        this.halfRadius = ((min * 1.0f) * 1.0f) / 2.0f;
        this.tinyOffset = this.halfRadius * 0.6f;
        this.tinyCircleRadius = this.centerRadius * 0.8f;
        // With min 150: halfRadius 75, tinyOffset 45 and tinyCircleRadius 80, so tinyCircleX = 150
        // + 75 + 45 - 80 = 190, and the circle reaches x 270, past the disc edge at 250.
        this.tinyCircleX = (this.centerX + this.halfRadius + this.tinyOffset) - this.tinyCircleRadius;
        this.tinyCircleY = this.centerY;
        // Fades from the start colour to fully transparent colour 0 over the radius less the
        // blur_shadow margin, which gives a soft edge.
        RadialGradient radialGradient = new RadialGradient(this.tinyCircleX, this.tinyCircleY,
                this.tinyCircleRadius - getResources().getDimensionPixelSize(R.dimen.blur_shadow), this.gradientStartColor,
                0, Shader.TileMode.CLAMP);
        this.innerCirclePaint.setShader(radialGradient);
        this.innerCirclePaint.setStyle(Paint.Style.FILL);
    }

    @Override // com.miui.common.ui.DualModeView.AnimController
    public void release() {
        stop();
    }

    /**
     * Called on every frame by setType's colour tween; a new shader is built because a
     * LinearGradient's colours are fixed when it is constructed.
     */
    public void setGradientEndColor(int color) {
        this.gradientEndColor = color;
        this.arcPaint.setShader(
                new LinearGradient(0.0f, 0.0f, (getWidth() * 1.0f), (getHeight() * 1.0f),
                        this.gradientStartColor, this.gradientEndColor, Shader.TileMode.CLAMP));
        invalidate();
    }

    public void setGradientStartColor(int color) {
        this.gradientStartColor = color;
        this.arcPaint.setShader(
                new LinearGradient(0.0f, 0.0f, (getWidth() * 1.0f), (getHeight() * 1.0f),
                        this.gradientStartColor, this.gradientEndColor, Shader.TileMode.CLAMP));
        // The radial glow is the other shader that uses the start colour, so it is rebuilt here
        // but not in setGradientEndColor.
        RadialGradient radialGradient = new RadialGradient(this.tinyCircleX, this.tinyCircleY,
                this.tinyCircleRadius - getResources().getDimensionPixelSize(R.dimen.blur_shadow), this.gradientStartColor,
                0, Shader.TileMode.CLAMP);
        this.innerCirclePaint.setShader(radialGradient);
        invalidate();
    }

    /**
     * Maps one animated value to a start and a sweep. Growth from 0 to 360 leaves start alone and
     * takes the sweep from 0 to -360. During shrinking, -90 gives start -90 and sweep -270, ending
     * at -360. At -360 the sweep is 0, and start is left at an angle equal to 0.
     */
    public void setInnerArcSweepAngle(float angle) {
        if (angle >= 0.0f) {
            this.arcSweepAngle = -angle;
        } else {
            this.arcStartAngle = angle;
            this.arcSweepAngle = -(angle + 360.0f);
        }
        invalidate();
    }

    public void setInnerSweepAngle(float angle) {
        // Negated so the frame turns counterclockwise, opposite to the outer rotation.
        this.innerSweepAngle = -angle;
        invalidate();
    }

    public void setInnerTinyCircleColor(int color) {
        this.innerTinyCircleColor = color;
        invalidate();
    }

    @Override // com.miui.common.ui.DualModeView.AnimController
    public void setOnAnimOverListener(DualModeView.AnimOverListener animOverListener) {
        this.overListener = animOverListener;
    }

    public void setOuterSweepAngle(float angle) {
        this.outerSweepAngle = angle;
        invalidate();
    }

    /**
     * setType's colour tween also drives this setter through the property name
     * outerTinyCircleColor.
     */
    public void setOuterTinyCircleColor(int i) {
        this.outerTinyCircleColor = i;
        invalidate();
    }

    /**
     * Acts only on an actual change. The 1000 ms tweens start from the old state's resource
     * colours, not from the colours currently shown.
     */
    public void setType(StateType stateType) {
        if (this.state != stateType) {
            this.state = stateType;
            int normalStart = getResources().getColor(R.color.dual_mode_gradient_start_color_normal_state);
            int normalEnd = getResources().getColor(R.color.dual_mode_gradient_end_color_normal_state);
            int normalInner = getResources().getColor(R.color.dual_mode_inner_tiny_circle_color_normal_state);
            int normalOuter = getResources().getColor(R.color.dual_mode_outer_tiny_circle_color_normal_state);
            int warnStart = getResources().getColor(R.color.dual_mode_gradient_start_color_warn_state);
            int warnEnd = getResources().getColor(R.color.dual_mode_gradient_end_color_warn_state);
            int warnInner = getResources().getColor(R.color.dual_mode_inner_tiny_circle_color_warn_state);
            int warnOuter = getResources().getColor(R.color.dual_mode_outer_tiny_circle_color_warn_state);
            // Animate from the previous state's colors to the new state's colors
            int startFrom = state == StateType.NORMAL ? warnStart : normalStart;
            // ObjectAnimator finds setGradientStartColor through this property name, so renaming
            // that setter stops the tween.
            ObjectAnimator startAnimator = ObjectAnimator.ofInt(this, "gradientStartColor",
                    new int[]{startFrom, state == StateType.NORMAL ? normalStart : warnStart})
                    .setDuration(1000);
            // ArgbEvaluator blends each colour channel separately; a plain int tween of packed
            // colours would pass through unrelated hues.
            startAnimator.setEvaluator(new ArgbEvaluator());
            int endFrom = state == StateType.NORMAL ? warnEnd : normalEnd;
            // warnEnd, warnInner and warnOuter are reused as end values and no longer hold the warn
            // colors after these assignments.
            if (state == StateType.NORMAL) {
                warnEnd = normalEnd;
            }
            ObjectAnimator endAnimator = ObjectAnimator.ofInt(this, "gradientEndColor",
                    new int[]{endFrom, warnEnd}).setDuration(1000);
            endAnimator.setEvaluator(new ArgbEvaluator());
            int innerFrom = state == StateType.NORMAL ? warnInner : normalInner;
            if (state == StateType.NORMAL) {
                warnInner = normalInner;
            }
            ObjectAnimator innerAnimator = ObjectAnimator.ofInt(this, "innerTinyCircleColor",
                    new int[]{innerFrom, warnInner}).setDuration(1000);
            innerAnimator.setEvaluator(new ArgbEvaluator());
            int outerFrom = state == StateType.NORMAL ? warnOuter : normalOuter;
            if (state == StateType.NORMAL) {
                warnOuter = normalOuter;
            }
            ObjectAnimator outerAnimator = ObjectAnimator.ofInt(this, "outerTinyCircleColor",
                    new int[]{outerFrom, warnOuter}).setDuration(1000);
            outerAnimator.setEvaluator(new ArgbEvaluator());
            // stop cancels whichever colour set this field holds when stop runs.
            this.colorAnimatorSet = new AnimatorSet();
            this.colorAnimatorSet.playTogether(new Animator[]{startAnimator, endAnimator, innerAnimator, outerAnimator});
            this.colorAnimatorSet.start();
        }
    }

    @Override // com.miui.common.ui.DualModeView.AnimController
    public void startAnim() {
        // Ignored while already running, so a restart first needs stop to clear the flag.
        if (!this.running) {
            this.running = true;
            AnimatorSet animatorSet2 = this.arcAnimatorSet;
            if (animatorSet2 != null && animatorSet2.isRunning()) {
                this.arcAnimatorSet.cancel();
            }
            AnimatorSet animatorSet3 = this.sweepAnimatorSet;
            if (animatorSet3 != null && animatorSet3.isRunning()) {
                this.sweepAnimatorSet.cancel();
            }
            // The property names must match the public setters, which ObjectAnimator calls
            // reflectively.
            ObjectAnimator growAnimator = ObjectAnimator.ofFloat(this, "innerArcSweepAngle",
                    new float[]{0.0f, 360.0f}).setDuration(1500);
            growAnimator.setInterpolator(new LinearInterpolator());
            ObjectAnimator shrinkAnimator = ObjectAnimator.ofFloat(this, "innerArcSweepAngle",
                    new float[]{-1.0f, -360.0f}).setDuration(1500);
            shrinkAnimator.setInterpolator(new LinearInterpolator());
            this.arcAnimatorSet = new AnimatorSet();
            // Growth then shrinking, 1500 ms each, so one arc cycle lasts 3000 ms;
            // RestartOnEndListener replays the set after each cycle while running.
            this.arcAnimatorSet.play(shrinkAnimator).after(growAnimator);
            this.arcAnimatorSet.addListener(new RestartOnEndListener(this));
            this.arcAnimatorSet.start();
            // Ending at 359 rather than 360 makes the wrap back to 0 a one-degree step; the 1800
            // ms inner and 2000 ms outer periods keep the two rotations drifting apart.
            ObjectAnimator innerSweepAnimator = ObjectAnimator.ofFloat(this, "innerSweepAngle",
                    new float[]{0.0f, 359.0f}).setDuration(1800);
            innerSweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
            innerSweepAnimator.setRepeatMode(ValueAnimator.RESTART);
            innerSweepAnimator.setInterpolator(new LinearInterpolator());
            ObjectAnimator outerSweepAnimator = ObjectAnimator.ofFloat(this, "outerSweepAngle",
                    new float[]{0.0f, 359.0f}).setDuration(2000);
            outerSweepAnimator.setRepeatMode(ValueAnimator.RESTART);
            outerSweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
            outerSweepAnimator.setInterpolator(new LinearInterpolator());
            this.sweepAnimatorSet = new AnimatorSet();
            this.sweepAnimatorSet.playTogether(new Animator[]{innerSweepAnimator, outerSweepAnimator});
            this.sweepAnimatorSet.start();
        }
    }

    public enum StateType {
        NORMAL, WARN
    }

    private static class RestartOnEndListener implements Animator.AnimatorListener {
        /**
         * Held weakly so the listener does not keep the view reachable; if the view has been
         * collected, the callback does nothing.
         */
        private final WeakReference viewRef;

        public RestartOnEndListener(DoubleCircleAnimView doubleCircleAnimView) {
            this.viewRef = new WeakReference<>(doubleCircleAnimView);
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationCancel(Animator animator) {
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationEnd(Animator animator) {
            DoubleCircleAnimView doubleCircleAnimView = (DoubleCircleAnimView) this.viewRef.get();
            if (doubleCircleAnimView == null) {
                return;
            }
            if (doubleCircleAnimView.running) {
                // Replays the same growth-then-shrink set, which makes the loop endless.
                doubleCircleAnimView.arcAnimatorSet.start();
            }
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationRepeat(Animator animator) {
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationStart(Animator animator) {
        }
    }
}
