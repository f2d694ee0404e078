/*
 * An ImageView that draws its image and then, when borderWidth is non-zero, strokes a rounded
 * rectangle over the full view bounds in a themed border colour. Corner radius and border width
 * come from styled attributes. bounds is null until onSizeChanged first runs, and onDraw relies on
 * it being set. setBorderWidth and onConfigurationChanged update the paint and redraw.
 */
package com.miui.auth.widget;

import melveNo.ElectricMaskStyleable;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.miui.securitycenter.R;

public class RoundImageView extends ImageView {
    private float cornerRadius;
    private float borderWidth;
    private RectF bounds;
    private Paint borderPaint;
    private Path clipPath;

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = context.getResources();
        TypedArray a = getContext().obtainStyledAttributes(attrs, ElectricMaskStyleable.ROUND_IMAGE_ATTRS);
        // Styled attribute index 2 gives the corner radius and index 0 the border width; both
        // default to 0.
        cornerRadius = a.getDimension(2, 0f);
        borderWidth = a.getDimension(0, 0f);
        a.recycle();
        clipPath = new Path();
        borderPaint = new Paint();
        borderPaint.setColor(res.getColor(R.color.app_lock_common_icon_background_color));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.borderWidth);
        borderPaint.setAntiAlias(true);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The colour resource is resolved again so the border follows configuration-dependent
        // resources.
        borderPaint.setColor(getResources().getColor(R.color.app_lock_common_icon_background_color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        super.onDraw(canvas);
        // A zero border width skips the outline, leaving only the image.
        if (borderWidth != 0.0f) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float width = getWidth();
        float height = getHeight();
        // bounds spans the whole view and is rebuilt on every resize.
        bounds = new RectF(0.0f, 0.0f, width, height);
    }

    /**
     * Keeps the field and the paint stroke in step; passing 0 hides the border on the next draw.
     */
    public void setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }
}
