/*
 * Draws a ring bitmap that rotates and pulses in scale behind a filled circle while a scan runs.
 * When the view is sized, it computes the geometry and decodes the bitmap on a ThreadPoolUtil
 * thread, then posts invalidation and any pending animation start back to the UI thread.
 * startScanning and the posted retry both go through startIfReady, which starts the loop only once
 * the bitmap is decoded and scanning is on. stopScanning cancels the loop, notifies the listener
 * and grows the ring to 1.6. setType shrinks the ring to 1.0 through a restore animator whose
 * RingAnimatorListener reloads the bitmap and restarts the loop.
 */
package com.miui.securityscan.ui.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.miui.common.utils.ConfigUtils;
import com.miui.securitycenter.R;

import miuix.animation.internal.ThreadPoolUtil;

public class GlowingRingAnimView extends View {
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, so both the ring bitmap and the circle are drawn
     * anti-aliased.
     */
    private final Paint bitmapPaint = new Paint(1);
    private final Paint circlePaint = new Paint(1);
    private Bitmap ringBitmap;
    /**
     * 0 selects the light ring drawable in loadBitmap; any other value selects the dark one.
     */
    private int ringType = 0;
    private MainVideoView.PredictScanFinishListener predictScanListener;
    private float rotateDegree = 0.0f;
    /**
     * The resting scale equals the low end of the 1.35–1.6 pulse, so the loop starts without a
     * jump.
     */
    private float scaleValue = 1.35f;
    private RectF ringRect;
    private AnimatorSet animatorSet;
    private View stubView;
    private ObjectAnimator stopAnimator;
    private ObjectAnimator restoreAnimator;
    private float centerX;
    private float centerY;
    private float radius;
    private boolean scanning = false;
    /**
     * Volatile because loadBitmap writes it on a worker thread while onDraw and startIfReady read
     * it on the UI thread.
     */
    private volatile boolean bitmapReady = false;

    public GlowingRingAnimView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GlowingRingAnimView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaints();
    }

    /**
     * These static helpers let RingAnimatorListener reach private state and methods of this view.
     */
    static boolean isScanning(GlowingRingAnimView view) {
        return view.scanning;
    }

    static void loadRingBitmap(GlowingRingAnimView view) {
        view.loadBitmap();
    }

    static void startRingAnimation(GlowingRingAnimView view, boolean reverse) {
        view.startIfReady(reverse);
    }

    static void restartView(GlowingRingAnimView view) {
        view.startIfReady(true);
    }

    /**
     * The stop and restore animators are cancelled and cleared only while still running; finished
     * ones stay referenced.
     */
    private void cancelAllAnimators() {
        cancelAnimatorSet();
        if (stopAnimator != null && stopAnimator.isRunning()) {
            stopAnimator.cancel();
            stopAnimator = null;
        }
        if (restoreAnimator != null && restoreAnimator.isRunning()) {
            restoreAnimator.cancel();
            restoreAnimator = null;
        }
    }

    private void initPaints() {
        circlePaint.setColor(getResources().getColor(R.color.main_scanning_background_color));
        bitmapPaint.setColor(Color.BLACK);
    }

    private void reloadRing() {
        loadBitmap();
        // Posted because reloadRing runs on a worker thread, and invalidate must run on the UI
        // thread.
        post(() -> invalidate());
        if (scanning) {
            // If startScanning ran before decoding finished, startIfReady returned early; this
            // posted retry starts the loop now that the bitmap exists.
            post(() -> startIfReady(false));
        }
    }

    private void loadBitmap() {
        // Cleared first so onDraw skips the bitmap and startIfReady refuses to start while it is
        // being replaced.
        bitmapReady = false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, which is 1/16 of the pixels; drawBitmap
        // stretches the result to ringRect anyway.
        options.inSampleSize = 4;
        if (ringType == 0) {
            ringBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scanning_ring_bg, options);
        } else {
            ringBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scanning_dark_ring_bg, options);
        }
        bitmapReady = true;
    }

    private void startAnimations(boolean reverse) {
        // A call while a set exists does nothing, so cancelAnimatorSet must null the field before
        // a new loop can start.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            // The animators find setScaleValue and setRotateDegree by these property names at
            // runtime, so renaming those setters stops the animation without a compile error.
            ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(this, "scaleValue", 1.35f, 1.6f);
            scaleAnim.setDuration(830L);
            scaleAnim.setInterpolator(new LinearInterpolator());
            // With REVERSE and INFINITE, the scale goes from 1.35 to 1.6 in 830 ms, then back,
            // giving a 1.66 s pulse.
            scaleAnim.setRepeatMode(ObjectAnimator.REVERSE);
            scaleAnim.setRepeatCount(ObjectAnimator.INFINITE);
            ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(this, "rotateDegree", 0.0f, 360.0f);
            rotateAnim.setDuration(3000L);
            rotateAnim.setInterpolator(new LinearInterpolator());
            rotateAnim.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
            // The reverse start first grows the ring from 1.0 to 1.35 in 600 ms, and only then
            // runs the pulse and rotation; under reduced animation only that growth plays.
            if (reverse) {
                ObjectAnimator restoreAnim = ObjectAnimator.ofFloat(this, "scaleValue", 1.0f, 1.35f);
                restoreAnim.setDuration(600L);
                animatorSet.play(restoreAnim);
                if (!ConfigUtils.isReducedAnimation()) {
                    animatorSet.play(scaleAnim).with(rotateAnim).after(restoreAnim);
                }
            } else if (!ConfigUtils.isReducedAnimation()) {
                animatorSet.playTogether(new Animator[]{scaleAnim, rotateAnim});
            }
            animatorSet.start();
        }
    }

    private void cancelAnimatorSet() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    private void startIfReady(boolean reverse) {
        if (!bitmapReady || !scanning) {
            return;
        }
        startAnimations(reverse);
    }

    private void startRestoreAnimation() {
        cancelAnimatorSet();
        // Starting from the current scale avoids a visible jump when the shrink begins mid-pulse.
        float currentScale = scaleValue;
        restoreAnimator = ObjectAnimator.ofFloat(this, "scaleValue", currentScale, 1.0f);
        restoreAnimator.setDuration(400L);
        restoreAnimator.setInterpolator(new LinearInterpolator());
        // When this shrink ends uncancelled, the listener decodes the bitmap for the new ringType
        // and restarts or stops the ring.
        restoreAnimator.addListener(new RingAnimatorListener(this));
        restoreAnimator.start();
    }

    public void startScanning() {
        scanning = true;
        // Under reduced animation no loop starts here, but the flag is still set, so later restart
        // paths can run.
        if (!ConfigUtils.isReducedAnimation()) {
            startIfReady(false);
        }
    }

    public void stopScanning() {
        scanning = false;
        cancelAnimatorSet();
        // Without a decoded bitmap, it returns before notifying the listener and before growing
        // the ring.
        if (!bitmapReady) {
            return;
        }
        if (predictScanListener != null) {
            predictScanListener.onPredictScanFinish();
        }
        if (!ConfigUtils.isReducedAnimation()) {
            float currentScale = scaleValue;
            // The ring grows to 1.6 and stays there, because this animator does not repeat.
            stopAnimator = ObjectAnimator.ofFloat(this, "scaleValue", currentScale, 1.6f);
            stopAnimator.setDuration(400L);
            stopAnimator.setInterpolator(new LinearInterpolator());
            stopAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        predictScanListener = null;
        cancelAllAnimators();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Scale and rotation apply only between save and restore, so the circle is drawn at a
        // fixed radius on top of the moving bitmap.
        canvas.scale(scaleValue, scaleValue, centerX, centerY);
        canvas.rotate(rotateDegree, centerX, centerY);
        if (bitmapReady && ringBitmap != null && !ringBitmap.isRecycled()) {
            canvas.drawBitmap(ringBitmap, null, ringRect, bitmapPaint);
        }
        canvas.restore();
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2.0f;
        centerY = h / 2.0f;
        // For a 300×200 view, the centre is (150, 100) and the radius is 100×2/3 ≈ 66.7, so the
        // ring at scale 1.35 reaches about 90 px, beyond the circle.
        radius = (Math.min(centerX, centerY) * 2.0f) / 3.0f;
        ringRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // Decode the ring bitmap off the UI thread
        ThreadPoolUtil.post(() -> reloadRing());
    }

    public void setPredictScanFinishListener(MainVideoView.PredictScanFinishListener listener) {
        predictScanListener = listener;
    }

    public void setRotateDegree(float degree) {
        rotateDegree = degree;
        invalidate();
    }

    public void setScaleValue(float scale) {
        scaleValue = scale;
        invalidate();
    }

    public void setStubView(View view) {
        stubView = view;
    }

    /**
     * Setting the same type again does nothing; a new type shrinks the ring first, and the bitmap
     * reload waits until that shrink ends.
     */
    public void setType(int type) {
        if (ringType != type) {
            ringType = type;
            startRestoreAnimation();
        }
    }
}
