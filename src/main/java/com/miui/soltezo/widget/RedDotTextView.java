/*
 * Text view that can draw a filled diamond over its text at a position fixed by dimension
 * resources; setDotVisible stores the flag and invalidates, so the next draw adds or drops it.
 */
package com.miui.soltezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import com.miui.securitycenter.R;

public class RedDotTextView extends AppCompatTextView {

    private boolean dotVisible;
    private Paint dotPaint;
    private Path dotPath;
    private int dotSize;
    private int dotMarginLeft;
    private int dotMarginTop;

    public RedDotTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        dotPaint = new Paint();
        dotPath = new Path();
        dotPaint.setColor(getResources().getColor(R.color.red_dot_text_view_dot_paint_color, null));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        dotSize = getResources().getDimensionPixelSize(R.dimen.red_dot_text_view_dot_size);
        dotMarginLeft = getResources().getDimensionPixelSize(R.dimen.red_dot_text_view_dot_margin_left);
        dotMarginTop = getResources().getDimensionPixelSize(R.dimen.password_and_finger_controller2_bottom_margin_3);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dotVisible) {
            // The path is rebuilt on each draw from the margins and size read once in init.
            dotPath.reset();
            // The four points are the diamond's left, top, right and bottom tips around (left +
            // size, top): with left 10, top 20 and size 4 they are (10,20), (14,16), (18,20),
            // (14,24), so it spans 2 * size each way, and the fill closes the open contour.
            dotPath.moveTo(dotMarginLeft,dotMarginTop);
            dotPath.lineTo(dotMarginLeft + dotSize,dotMarginTop - dotSize);
            dotPath.lineTo(dotMarginLeft + dotSize + dotSize, dotMarginTop - dotSize + dotSize);
            dotPath.lineTo(dotMarginLeft + dotSize + dotSize - dotSize, dotMarginTop - dotSize + dotSize + dotSize);
            canvas.drawPath(dotPath,dotPaint);
        }
    }

    public void setDotVisible(boolean show) {
        dotVisible = show;
        invalidate();
    }
}
