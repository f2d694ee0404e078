/*
 * Measures and paints a centred row of count circles, each one dot width apart, painting the one
 * at index selected in selectedColor. The setters change the count, margins, size and colours and
 * ask for a layout or a redraw. The selected index is stored as given, or folded into range by
 * setSelected when cycling is on.
 */
package com.miui.privacyapps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a pager, one a page, the current one in the selected colour. In a cycling
 * pager the position is taken modulo the number of pages.
 */
public class ViewPagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selected;
    /**
     * Read only by setSelected, so cycling must be turned on before the position is set.
     */
    private boolean cycle;
    private int dotWidth = 12;
    private int dotHeight = 12;
    private int selectedColor = 0xff000000;
    private int unselectedColor = 0x33000000;
    private int marginStart;
    private int marginTop;
    private int marginEnd;
    private int marginBottom;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setIndicatorMargins(int start, int top, int end, int bottom) {
        marginStart = start;
        marginTop = top;
        marginEnd = end;
        marginBottom = bottom;
        requestLayout();
    }

    /**
     * Style 1 draws round dots of the given width and height.
     */
    public void setIndicatorStyle(int style, int width, int height, int selectedColor, int unselectedColor) {
        this.dotWidth = width;
        this.dotHeight = height;
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        requestLayout();
    }

    public void setIndicatorNum(int count) {
        // The layout request is needed because the row's width depends on count; the invalidate is
        // for the dots themselves.
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setup(int count, int position) {
        this.count = count;
        // The count is set first so that the modulo in setSelected uses the new page count.
        setSelected(position);
        requestLayout();
    }

    public void setSelected(int position) {
        // With cycling, position 7 over 3 pages selects dot 1; the count check avoids a modulo by
        // zero. Without cycling, a position outside 0 to count minus 1 matches no dot, and none is
        // highlighted.
        selected = cycle && count > 0 ? position % count : position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots sit one dot width apart, so n dots take 2n minus 1 widths: 3 dots of 12 px need 60
        // px plus the side margins.
        int width = marginStart + marginEnd + (count > 0 ? count * dotWidth * 2 - dotWidth : 0);
        int height = marginTop + marginBottom + dotHeight;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int total = count > 0 ? count * dotWidth * 2 - dotWidth : 0;
        // Centres the row in the actual width, then moves to the first dot's centre.
        float x = (getWidth() - total) / 2f + dotWidth / 2f;
        // Dots are centred in the dot height just above the bottom margin, so any extra height
        // goes above them.
        float y = getHeight() - marginBottom - dotHeight / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? selectedColor : unselectedColor);
            // The radius uses the smaller side, so an uneven width and height still give a circle.
            canvas.drawCircle(x, y, Math.min(dotWidth, dotHeight) / 2f, paint);
            x += dotWidth * 2;
        }
    }
}
