/*
 * Draws a battery-level bar: a background drawable over the padded area, then a gradient-filled
 * shape, inset from it, whose width follows a level between 0 and 1. Styled attributes set the
 * corner radius, an extra inset and lower and upper bounds on the drawn level. setProcess limits
 * the level and invalidates only when the drawn value changes. onDraw rebuilds one Path from that
 * value on every draw: down the left edge, along the bottom to the fill end, then back along the
 * top. Each corner gets an arc that is cut short when the fill is narrower than the radius or the
 * diameter.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import melveNo.ElectricMaskStyleable;
import com.miui.securitycenter.R;

public class NewToolBatteryView extends View {

    private Drawable backgroundDrawable;
    private int cornerRadius = 0;
    private int extraInset = 0;
    private int insetLeft;
    private int insetRight;
    private int insetTop;
    private int insetBottom;
    private Paint fillPaint;
    private Path fillPath;
    private int[] gradientColors;
    private float[] gradientPositions;
    private float process = 0;
    private float minProcess = 0;
    private float maxProcess = 1;
    /**
     * Level actually drawn: process further limited to [minProcess, maxProcess]; onDraw reads only
     * this field.
     */
    private float clampedProcess = 0;

    public NewToolBatteryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewToolBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint = new Paint();
        fillPath = new Path();
        gradientColors = new int[]{Color.parseColor("#BDC1DA"), Color.parseColor("#828695")};
        gradientPositions = new float[]{0.0f, 1.0f};
        process = 0;
        clampedProcess = 0;
        initAttributes(attrs);
    }

    // Angle in degrees at (centerX, centerY) between the two given points.
    private int computeArcAngle(float centerX, float centerY,
                                float startX, float startY,
                                float endX, float endY) {

        float startXVec = startX - centerX;
        float startYVec = startY - centerY;
        float endXVec = endX - centerX;
        float endYVec = endY - centerY;
        double dot = startXVec * endXVec + startYVec * endYVec;
        double lenProduct = Math.sqrt((startXVec * startXVec + startYVec * startYVec)
                * (endXVec * endXVec + endYVec * endYVec));
        // acos of the normalized dot product gives 0 to 180 degrees and the int cast truncates, so
        // 63.43 becomes 63; a point equal to the center makes lenProduct 0 and the result NaN,
        // which the cast turns into 0.
        double angleRad = Math.acos(dot / lenProduct);
        return (int) (angleRad * 180.0 / Math.PI);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, ElectricMaskStyleable.electricMask);
            // Attributes are read by index in the styleable array; a bound outside 0..1 falls back
            // to 0 for the minimum and 1 for the maximum.
            cornerRadius = a.getDimensionPixelOffset(0, 0);
            extraInset = a.getDimensionPixelOffset(1, 0);
            minProcess = a.getFloat(4, 0.0f);
            if (minProcess < 0 || minProcess > 1.0f) {
                minProcess = 0;
            }
            maxProcess = a.getFloat(3, 1.0f);
            if (maxProcess > 1.0f || maxProcess < 0) {
                maxProcess = 1.0f;
            }
            a.recycle();
        }
        backgroundDrawable = getContext().getDrawable(R.drawable.new_tool_battery_view_background_drawable);
        // One inset, a resource dimension plus extraInset, is used for all four sides.
        int inset = getContext().getResources().getDimensionPixelOffset(R.dimen.notes_item_dimension_pixel_size) + extraInset;
        insetLeft = inset;
        insetRight = inset;
        insetTop = inset;
        insetBottom = inset;
        fillPaint.setStrokeWidth(0);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // Moves clampedProcess up to minProcess at once, so with a minimum of 0.1 a fresh view
        // already draws a tenth-wide fill.
        setProcess(0);
    }

    /**
     * Returns the value limited only to 0..1, not the minProcess/maxProcess-limited one that is
     * drawn.
     */
    public float getProcess() {
        return process;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
        if (width <= 0) {
            return;
        }
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        // The background is drawn before the inset checks, so it still appears when the fill area
        // is too small.
        backgroundDrawable.setBounds(getPaddingStart(), getPaddingTop(), getMeasuredWidth() - getPaddingEnd(), getMeasuredHeight() - getPaddingBottom());
        backgroundDrawable.draw(canvas);
        int adjustedWidth = width - insetLeft - insetRight;
        if (adjustedWidth <= 0) {
            return;
        }
        int adjustedHeight = height - insetTop - insetBottom;
        if (adjustedHeight <= 0) {
            return;
        }
        int startX = getPaddingStart() + insetLeft;
        int endX = getMeasuredWidth() - getPaddingEnd() - insetRight;
        int startY = getPaddingTop() + insetTop;
        int endY = getMeasuredHeight() - getPaddingBottom() - insetBottom;
        // Right edge of the fill, e.g. startX 20, adjustedWidth 200 and level 0.25 give 70; the
        // two clipped values below hold this edge inside [startX, endX], one bound each.
        float progressEndX = startX + adjustedWidth * clampedProcess;
        float clippedEndX = Math.min((float) endX, progressEndX);
        float clippedStartX = Math.max((float) startX, progressEndX);
        // Corners are rounded only when the fill area fits a full circle of cornerRadius both
        // ways; otherwise every corner is square.
        int radius = (cornerRadius <= 0 || adjustedWidth < cornerRadius * 2 || adjustedHeight < cornerRadius * 2) ? 0 : cornerRadius;
        int diameter = radius * 2;
        fillPath.reset();
        if (radius > 0) {
            // Top-left corner: with no fill width the path starts at the top of the left edge;
            // otherwise an arc sweeps counterclockwise to the left edge, a full quarter or, for a
            // fill narrower than the radius, only up to the fill's x on the top edge. E.g. startX
            // 0, startY 0, radius 10 and fill end 5 give angle 63, so the arc runs from 243 to 180
            // degrees.
            if (clippedEndX <= startX) {
                fillPath.moveTo(startX, startY + radius);
            } else {
                int angle = -90;
                if (clippedEndX - startX < radius) {
                    int arcCenterX = startX + radius;
                    int arcCenterY = startY + radius;
                    angle = -computeArcAngle(arcCenterX, arcCenterY, clippedEndX, startY, startX, arcCenterY);
                }
                fillPath.arcTo(startX, startY, startX + diameter, startY + diameter, 180 - angle, angle, false);
            }
        } else {
            fillPath.setLastPoint(startX, startY);
        }
        if (radius > 0) {
            // Bottom-left corner mirrors the top-left: an arc from 180 degrees toward the bottom,
            // shortened the same way for a fill narrower than the radius.
            if (clippedStartX <= startX) {
                fillPath.lineTo(startX, endY - radius);
            } else {
                int angle = -90;
                if (clippedStartX - startX < radius) {
                    int arcCenterX = startX + radius;
                    int arcCenterY = endY - radius;
                    angle = -computeArcAngle(arcCenterX, arcCenterY, startX, arcCenterY, clippedStartX, endY);
                }
                fillPath.arcTo(startX, endY - diameter, startX + diameter, endY, 180, angle, false);
            }
        } else {
            fillPath.lineTo(startX, endY);
        }
        // Bottom-right corner, drawn only once the fill is wider than the radius; below the
        // diameter the fill end still lies on the left circle, so the arc continues on it from its
        // bottom point, and from the diameter on a quarter arc sits in a square ending at the fill
        // edge.
        if (radius <= 0) {
            fillPath.lineTo(clippedStartX, endY);
        } else if (clippedStartX - startX > radius) {
            if (clippedStartX - startX < diameter) {
                int arcCenterX = startX + radius;
                int arcCenterY = endY - radius;
                int angle = -computeArcAngle(arcCenterX, arcCenterY, arcCenterX, endY, clippedStartX, endY);
                fillPath.arcTo(startX, endY - diameter, startX + diameter, endY, 90, angle, false);
            } else {
                fillPath.arcTo(clippedStartX - diameter, endY - diameter, clippedStartX, endY, 90, -90, false);
            }
        }
        // Top-right corner is chosen like the bottom-right one; its arcs end at the top point, and
        // close() joins back to where the path began.
        if (radius <= 0) {
            fillPath.lineTo(clippedEndX, startY);
        } else if (clippedEndX - startX > radius) {
            if (clippedEndX - startX < diameter) {
                int arcCenterX = startX + radius;
                int arcCenterY = startY + radius;
                int angle = -computeArcAngle(arcCenterX, arcCenterY, arcCenterX, startY, clippedEndX, startY);
                fillPath.arcTo(startX, startY, startX + diameter, startY + diameter, -90 - angle, angle, false);
            } else {
                fillPath.arcTo(clippedEndX - diameter, startY, clippedEndX, startY + diameter, 0, -90, false);
            }
        }
        fillPath.close();
        // The gradient runs from the fill area's top-left to x = 1.5 × endX at the bottom (endX
        // 200 gives 300) and repeats beyond that.
        fillPaint.setShader(new LinearGradient(startX, startY, endX / 2.0f * 3.0f, endY, gradientColors, gradientPositions, Shader.TileMode.REPEAT));
        canvas.drawPath(fillPath, fillPaint);
    }

    /**
     * Clamps to 0..1 and stores that, then limits to [minProcess, maxProcess] for drawing, testing
     * the minimum first; with bounds 0.1 and 0.9, 0.05 draws as 0.1 and 1.3 draws as 0.9 while
     * getProcess returns 1.0.
     */
    public void setProcess(float process) {
        if (process < 0.0f) {
            process = 0.0f;
        }
        if (process > 1.0f) {
            process = 1.0f;
        }
        this.process = process;
        float s = process < minProcess ? minProcess : process > maxProcess ? maxProcess : process;
        if (clampedProcess != s) {
            clampedProcess = s;
            invalidate();
        }
    }
}
