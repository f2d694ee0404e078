/*
 * Replaces a range of text with a box of fixed pixel width and draws that text centred
 * horizontally inside it, whatever the text's own width.
 */
package framerate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

public class FixedWidthSpan extends ReplacementSpan {
    private final int width;

    // width is given in dp and centers the text inside that width
    public FixedWidthSpan(Context context, float width) {
        // Converts dp to pixels with the current display density, and the int cast drops any
        // fraction, e.g. 40 dp at density 1.5 gives 60 px.
        this.width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        String textStr = text.subSequence(start, end).toString();
        // Half the spare space goes on the left, e.g. an 80 px box and 50 px of text give 15; text
        // wider than the box gets a negative offset and spills over both edges.
        float offset = (width - paint.measureText(textStr)) / 2;
        canvas.drawText(textStr, x + offset, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return width;
    }
}
