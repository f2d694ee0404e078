/*
 * Combines a background ring, a progress arc and a centered progress number in one view. The
 * constructor reads the stroke width, ring color, arc color, text color and text size from styled
 * attributes, with resource fallbacks, and sets the maximum to 20. onDraw builds a fresh oval from
 * the view width and calls the background, arc and text painters in that order, each creating its
 * own Paint. setCurrentProgress updates the value and requests layout and a redraw.
 */
package com.miui.warningcenter.caraccident.ui;

import melveNo.ElectricMaskStyleable;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.miui.securitycenter.R;

public class CircleProgressBar extends View {
    private int mBgColor;
    /**
     * Starts at the maximum, so a view whose progress is never set shows a full arc over the ring
     * and the number 20.
     */
    private int mCurrentProgress = 20;
    private int mMaxProgress;
    private int mProgressColor;
    private int mStrokeWidth;
    private int mTextColor;
    private int mTextSize;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = context.getResources();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ElectricMaskStyleable.progressAttrs);

        mStrokeWidth = typedArray.getDimensionPixelSize(3,res.getDimensionPixelSize(R.dimen.alert_circle_bg_progress_bar_stroke_width));
        mBgColor = typedArray.getColor(0, res.getColor(R.color.alert_circle_bg_progress_bar_bg_color));
        mProgressColor = typedArray.getColor(1, res.getColor(R.color.alert_circle_fg_progress_bar_progress_color));
        mTextColor = typedArray.getColor(4, res.getColor(R.color.alert_circle_fg_progress_bar_text_color));
        mTextSize = typedArray.getDimensionPixelSize(5,res.getDimensionPixelSize(R.dimen.app_lock_miui_numeric_input_view_key_size_2));

        // Fixed maximum; progress 5 gives a sweep of 5/20 * 360 = 90 degrees, a quarter turn
        // clockwise from the top.
        mMaxProgress = 20;
    }

    private void drawCenterText(Canvas canvas, int center) {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(mTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize((float) mTextSize);

        Rect bounds = new Rect();
        String text = String.valueOf(mCurrentProgress);
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Adding half the measured text height to the vertical middle places the baseline so the
        // digits appear centered.
        canvas.drawText(text, (float) center, (float) ((bounds.height() / 2) + (getHeight() / 2)), textPaint);
    }

    private void drawProgress(Canvas canvas, RectF rectF) {
        Paint progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth((float) mStrokeWidth);
        progressPaint.setColor(mProgressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        // Arc starts at the top and sweeps in proportion to the progress
        canvas.drawArc(rectF, -90, ((((float) this.mCurrentProgress) / ((float) this.mMaxProgress)) * 360.0f), false, progressPaint);
    }

    private void drawProgressbarBg(Canvas canvas, RectF rectF) {
        Paint bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth((float) mStrokeWidth);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(mBgColor);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawArc(rectF, 0, 360, false, bgPaint);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        int center = getWidth() / 2;
        RectF oval = new RectF();

        // The oval uses the width for both axes, inset by the stroke width, so the circle's size
        // follows the width whatever the height; e.g. width 200 and stroke 12 give bounds 12..188.
        oval.left = (float) mStrokeWidth;
        oval.top = (float) mStrokeWidth;
        oval.right = (float) (center * 2 - mStrokeWidth);
        oval.bottom = (float) (center * 2 - mStrokeWidth);

        // Order matters: the ring is painted first so the arc covers it, and the text is drawn
        // last so it stays on top.
        drawProgressbarBg(canvas, oval);
        drawProgress(canvas, oval);
        drawCenterText(canvas, center);
    }

    public void setCurrentProgress(int currentProgress) {
        this.mCurrentProgress = currentProgress;
        requestLayout();
        invalidate();
    }
}
