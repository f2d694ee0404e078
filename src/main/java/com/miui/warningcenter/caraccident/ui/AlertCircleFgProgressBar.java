/*
 * Draws a progress arc that starts at the top of a circle, with the current progress number
 * centered inside it. The constructor reads the stroke width, arc color, text color and text size
 * from styled attributes, with resource fallbacks, and fixes the maximum at 20. onDraw recomputes
 * the oval from the view width, then draws the arc followed by the text, using two reused Paint
 * objects. setCurrentProgress stores the new value and requests layout and a redraw, so the arc
 * and the number update together.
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

public class AlertCircleFgProgressBar extends View {
    /**
     * Starts equal to the maximum, so before setCurrentProgress is called the arc sweeps a full
     * 360 degrees and shows 20.
     */
    private int mCurrentProgress = 20;
    private int mMaxProgress;
    private int mProgressColor;
    private Paint mProgressPaint;
    private RectF mRectF;
    private int mStrokeWidth;
    private int mTextColor;
    private Paint mTextPaint;
    private int mTextSize;

    public AlertCircleFgProgressBar(Context context) {
        this(context, null);
    }

    public AlertCircleFgProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AlertCircleFgProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = context.getResources();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ElectricMaskStyleable.progressAttrs);

        mStrokeWidth = typedArray.getDimensionPixelSize(3,res.getDimensionPixelSize(R.dimen.alert_circle_bg_progress_bar_stroke_width));
        mProgressColor = typedArray.getColor(1, res.getColor(R.color.alert_circle_fg_progress_bar_progress_color));
        mTextColor = typedArray.getColor(4, res.getColor(R.color.alert_circle_fg_progress_bar_text_color));
        mTextSize = typedArray.getDimensionPixelSize(5,res.getDimensionPixelSize(R.dimen.app_lock_miui_numeric_input_view_key_size_2));

        // The maximum is fixed here and never changed, so the sweep is progress/20 of a full turn
        // and the divisor cannot be zero.
        mMaxProgress = 20;
        mProgressPaint = new Paint();
        mTextPaint = new Paint();
        mRectF = new RectF();
    }

    private void drawCenterText(Canvas canvas, int center) {
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize((float) mTextSize);

        Rect bounds = new Rect();
        String text = String.valueOf(mCurrentProgress);
        mTextPaint.getTextBounds(text, 0, text.length(), bounds);
        // The baseline sits half the text height below the view's vertical middle, which centers
        // the digits; e.g. bounds height 30 in a 200-pixel view gives y = 15 + 100 = 115.
        canvas.drawText(text, (float) center, (float) ((bounds.height() / 2) + (getHeight() / 2)), mTextPaint);
    }

    private void drawProgress(Canvas canvas, RectF rectF) {
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth((float) mStrokeWidth);
        mProgressPaint.setColor(mProgressColor);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        // Arc starts at the top and sweeps in proportion to the progress
        canvas.drawArc(rectF, -90, ((((float) mCurrentProgress) / ((float) mMaxProgress)) * 360.0f), false, mProgressPaint);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // Integer halving drops an odd pixel: width 201 gives center 100, so the oval's right edge
        // is 200 minus the stroke.
        int center = getWidth() / 2;

        mRectF.left = (float) mStrokeWidth;
        mRectF.top = (float) mStrokeWidth;
        mRectF.right = (float) (center * 2 - mStrokeWidth);
        mRectF.bottom = (float) (center * 2 - mStrokeWidth);

        drawProgress(canvas, mRectF);
        drawCenterText(canvas, center);
    }

    public void setCurrentProgress(int currentProgress) {
        this.mCurrentProgress = currentProgress;
        requestLayout();
        invalidate();
    }
}
