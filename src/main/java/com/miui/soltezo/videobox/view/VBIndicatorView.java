/*
 * Draws a page indicator: a track line across the view with a shorter segment in another color
 * marking the current page. setPosition and setTotalCount store the page index, the scroll
 * fraction and the page count, and onDraw turns them into the segment's position. onSizeChanged
 * supplies the dimensions that onDraw uses.
 */
package com.miui.soltezo.videobox.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miui.common.utils.DeviceWindowUtils;
import com.miui.securitycenter.R;

public class VBIndicatorView extends View {
    private Paint paint;
    /**
     * Number of pages. onDraw divides the width by it, so it must stay positive.
     */
    private int totalCount = 2;
    private int currentIndex = 0;
    private float progress;
    private int trackColor;
    private int selectedColor;
    private int viewWidth;
    private int viewHeight;


    public VBIndicatorView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setColor(this.trackColor);
        // Round caps extend half a stroke past each end of a line, so the lines are inset by half
        // the height to stay inside the view.
        int radius = this.viewHeight / 2;
        canvas.drawLine(radius, radius, this.viewWidth - radius, radius, this.paint);
        this.paint.setColor(this.selectedColor);
        int segmentWidth = this.viewWidth / this.totalCount;
        int indicatorWidth = segmentWidth - (radius * 2);
        // Example: width 200, height 10 and two pages give a radius of 5, a segment of 100 and an
        // indicator of 90. Index 0 at progress 0.5 starts at 55 and ends at 145.
        int indicatorStart = ((int) ((segmentWidth * this.currentIndex) + (this.progress * segmentWidth))) + radius;
        // Keeps the segment inside the track: index 1 at progress 0.5 would start at 155 and end
        // at 245, past 195, so the start is pulled back to 105.
        if (indicatorStart + indicatorWidth > this.viewWidth - radius) {
            indicatorStart = (this.viewWidth - radius) - indicatorWidth;
        }
        canvas.drawLine(indicatorStart, radius, indicatorStart + indicatorWidth, radius, this.paint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.viewWidth = width;
        this.viewHeight = height;
        // The stroke width becomes the full view height, replacing the width set in the
        // constructor.
        this.paint.setStrokeWidth(height);
    }


    public VBIndicatorView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Resources res = context.getResources();
        this.selectedColor = res.getColor(R.color.teto_white);
        this.trackColor = res.getColor(R.color.miui_gray_39);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
        this.paint.setStrokeWidth(DeviceWindowUtils.isEnabled() ? res.getDimensionPixelOffset(R.dimen.video_effect_indicator_stroke_width) : res.getDimensionPixelOffset(R.dimen.video_effect_indicator_height));
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPosition(int index, float progress) {
        this.currentIndex = index;
        this.progress = progress;
        // Progress is clamped to the range 0 to 1, so the segment moves at most one page width
        // beyond its index.
        if (progress > 1.0f) {
            this.progress = 1.0f;
        } else if (progress < 0.0f) {
            this.progress = 0.0f;
        }
        // A hidden view skips the redraw; the stored values are used at the next draw.
        if (getVisibility() == View.VISIBLE) {
            invalidate();
        }
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        if (getVisibility() == View.VISIBLE) {
            invalidate();
        }
    }
}
