/*
 * Draws a GIF-capable image through a rounded-rectangle alpha mask. Each onDraw saves a layer
 * bounded by maskRect, lets the parent draw the image, then composites a cached mask bitmap with
 * DST_IN, so only pixels under the mask's opaque area remain. Two styleable flags decide whether
 * maskRect matches the view or extends one corner radius past one side. startSweep repeatedly
 * moves maskRect's left edge while the view is shown.
 */
package com.miui.soltezo.videobox.view;

import melveNo.ElectricMaskStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.miui.common.widgets.gif.GifImageView;
import com.miui.securitycenter.R;

public class VideoEffectImageView extends GifImageView {
    private boolean roundStart;
    private boolean roundEnd;
    private RectF maskRect;
    private Paint maskPaint;
    private Xfermode xfermode;
    private Path maskPath;
    private SweepRunnable sweepRunnable;
    private int viewWidth;
    private int viewHeight;
    private int cornerRadius;
    private Bitmap maskBitmap;


    public VideoEffectImageView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The separate layer confines the DST_IN blend to the image just drawn, instead of cutting
        // into what the canvas already holds beneath it.
        int savedLayer = canvas.saveLayer(this.maskRect, null, 31);
        super.onDraw(canvas);
        this.maskPaint.reset();
        this.maskPath.reset();
        drawMask(canvas);
        canvas.restoreToCount(savedLayer);
    }

    private void updateMaskRect() {
        // When roundStart is set the mask fits the view, so all four corners are rounded.
        if (this.roundStart) {
            this.maskRect.set(0.0f, 0.0f, this.viewWidth, this.viewHeight);
        } else if (this.roundEnd) {
            // Extending the rectangle one radius past the right edge pushes the rounding on that
            // side out of view, leaving only the left corners rounded. The final branch does the
            // same on the left, leaving only the right corners rounded.
            this.maskRect.set(0.0f, 0.0f, this.viewWidth + this.cornerRadius, this.viewHeight);
        } else {
            this.maskRect.set(-this.cornerRadius, 0.0f, this.viewWidth, this.viewHeight);
        }
    }

    public VideoEffectImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.video_effect_image_corner_radius);
        TypedArray ta = context.obtainStyledAttributes(attributeSet, ElectricMaskStyleable.VIDEO_EFFECT_ATTRS);
        // Index 1 of the styleable array feeds roundStart and index 0 feeds roundEnd; both default
        // to true.
        this.roundStart = ta.getBoolean(1, true);
        this.roundEnd = ta.getBoolean(0, true);
        ta.recycle();
        initPaints();
    }

    public void startSweep() {
        if (this.sweepRunnable == null) {
            this.sweepRunnable = new SweepRunnable();
        }
        // Each call posts the runnable once after 100 ms, and from then on it reposts itself.
        postDelayed(this.sweepRunnable, 100L);
    }

    private void drawMask(Canvas canvas) {
        this.maskPaint.setStyle(Paint.Style.FILL);
        this.maskPaint.setXfermode(this.xfermode);
        if (this.maskBitmap == null) {
            // The mask is built on the first draw from maskRect's size at that moment and reused
            // afterward. Later changes to maskRect, including the sweep's, therefore do not
            // reshape the cached mask.
            this.maskBitmap = Bitmap.createBitmap((int) this.maskRect.width(), (int) this.maskRect.height(), Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(this.maskBitmap);
            Paint paint = new Paint(1);
            paint.setColor(View.MEASURED_STATE_MASK);
            // The shape is drawn in maskRect's own coordinates, so with a negative left edge the
            // left part of the shape falls outside the bitmap.
            maskCanvas.drawRoundRect(this.maskRect, this.cornerRadius, this.cornerRadius, paint);
        }
        canvas.drawBitmap(this.maskBitmap, 0.0f, 0.0f, this.maskPaint);
        this.maskPaint.setXfermode(null);
    }

    private void initPaints() {
        this.maskPaint = new Paint(1);
        this.maskPaint.setStyle(Paint.Style.FILL);
        this.maskPath = new Path();
        this.maskRect = new RectF();
        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.viewWidth = width;
        this.viewHeight = height;
        updateMaskRect();
    }

    // Moves the mask's left edge across the view every 32 ms, then starts over.
    class SweepRunnable implements Runnable {
        final VideoEffectImageView owner;
        int step = 0;
        int offset = 0;
        int increment = 0;

        SweepRunnable() {
            this.owner = VideoEffectImageView.this;
        }

        @Override
        public void run() {
            // Removing pending posts and skipping the repost ends the sweep once the view is not
            // shown; startSweep must be called again to resume it.
            if (!this.owner.isShown()) {
                this.owner.removeCallbacks(VideoEffectImageView.this.sweepRunnable);
                return;
            }
            // Each 32 ms tick moves the edge by a step sized so crossing the width takes about
            // 2000 ms. A width of 500 gives 8 px per step, the offset reaches 504 after 63 steps,
            // and the next tick resets it to 0. With zero width the step is 0 and the offset stays
            // at 0.
            this.increment = (this.owner.viewWidth * 32) / 2000;
            if (this.offset <= this.owner.viewWidth) {
                this.offset = (this.step + 1) * this.increment;
                this.step++;
                // Only maskRect moves; onDraw passes it to saveLayer as the layer bounds.
                this.owner.maskRect.set(this.offset, 0.0f, this.owner.viewWidth, this.owner.viewHeight);
                this.owner.invalidate();
            } else {
                this.step = 0;
                this.offset = 0;
            }
            this.owner.postDelayed(this.owner.sweepRunnable, 32L);
        }
    }
}
