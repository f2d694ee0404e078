/*
 * Draws a full circular ring in one background color, sized from the view's width. The constructor
 * reads the stroke width and color from styled attributes and falls back to resource values when
 * they are not set. onDraw recomputes the ring's bounds on each pass and strokes it with a Paint
 * that is reused across draws. setBgColor changes the color and schedules a redraw.
 */
package com.miui.warningcenter.caraccident.ui;

import melveNo.ElectricMaskStyleable;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.miui.securitycenter.R;

public class AlertCircleBgProgressBar extends View {
    private int mBgColor;
    private Paint mPaint;
    private RectF mRectF;
    private int mStrokeWidth;

    public AlertCircleBgProgressBar(Context context) {
        this(context, null);
    }

    public AlertCircleBgProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AlertCircleBgProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = context.getResources();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ElectricMaskStyleable.progressAttrs);

        // Index 3 of the attribute array gives the stroke width in pixels; the dimension resource
        // is used when that attribute is not set.
        mStrokeWidth = typedArray.getDimensionPixelSize(3,res.getDimensionPixelSize(R.dimen.alert_circle_bg_progress_bar_stroke_width));
        mBgColor = typedArray.getColor(0, res.getColor(R.color.alert_circle_bg_progress_bar_bg_color));
        mRectF = new RectF();
        mPaint = new Paint();
    }

    private void drawProgressbarBg(Canvas canvas, RectF rectF) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth((float) mStrokeWidth);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mBgColor);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawArc(rectF, 0, 360, false, mPaint);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        int center = getWidth() / 2;

        // The oval is inset by the stroke width on each side and uses the width for both axes, so
        // the ring is a circle; e.g. width 200 and stroke 10 give center 100 and bounds 10..190.
        mRectF.left = (float) mStrokeWidth;
        mRectF.top = (float) mStrokeWidth;
        mRectF.right = (float) (center * 2 - mStrokeWidth);
        mRectF.bottom = (float) (center * 2 - mStrokeWidth);

        drawProgressbarBg(canvas, mRectF);
    }

    public void setBgColor(int mBgColor) {
        this.mBgColor = mBgColor;
        invalidate();
    }
}
