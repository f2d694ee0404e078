/*
 * Shrinks a single-line text view's font until its current text fits the width inside the padding.
 * Each draw measures the text on a copied paint, lowering the size one pixel at a time, then
 * applies the result in pixels before the normal drawing runs.
 */
package com.miui.antispam.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoScaleTextView extends TextView {
    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defAttrs) {
        super(context, attrs, defAttrs);

        setSingleLine();
    }

    private void autoScale(String text) {
        // The width is zero or less before layout, so no scaling happens then.
        int width = getWidth() - getPaddingStart() - getPaddingEnd();
        if (width <= 0) {
            return;
        }

        TextPaint textPaint = getPaint();
        // Measuring on a copy leaves the view's own paint unchanged until setTextSize applies the
        // final size.
        Paint paint = new TextPaint(textPaint);

        float textSize = paint.getTextSize();
        // Shrink one pixel at a time until the text fits, never going down to zero.
        while (paint.measureText(text) > width) {
            float smaller = textSize - 1;
            // For example, at 1px the next size would be 0, so the loop stops and keeps 1px.
            if (!(smaller > 0f)) {
                break;
            }
            paint.setTextSize(smaller);
            textSize = smaller;
        }
        // Because scaling starts from the current size, a later draw can keep or lower the size
        // but never raise it.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final String text = getText().toString();
        autoScale(text);
        super.onDraw(canvas);
    }
}
