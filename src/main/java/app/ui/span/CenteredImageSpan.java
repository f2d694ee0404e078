/*
 * An ImageSpan that centres its bitmap vertically on the text line. getSize reserves the
 * drawable's width and, when given metrics, sets the line extent to the drawable's height shifted
 * up by a quarter of the font height; draw moves the image so its middle meets the middle of the
 * text.
 */
package app.ui.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int centerY = drHeight / 2;
            // With a 40 px drawable and 32 px font height: centerY 20, top -28, bottom 12, a 40 px
            // span raised 8 px.
            int top = -(centerY + (fontHeight / 4));
            int bottom = centerY - (fontHeight / 4);
            fm.ascent = top;
            fm.top = top;
            fm.bottom = bottom;
            fm.descent = bottom;
        }
        return rect.right;
    }

    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable dr = getDrawable();
        // Saving and restoring keeps the translation from affecting later drawing on this canvas.
        canvas.save();
        Paint.FontMetricsInt pf = paint.getFontMetricsInt();
        // The midpoint of ascent and descent around baseline y, minus half the image height;
        // y=100, ascent -28, descent 8 and a 40 px image give 90 - 20 = 70, using integer
        // division.
        canvas.translate(x, (float) ((((y + pf.descent + y) + pf.ascent) / 2) - (dr.getBounds().bottom / 2)));
        dr.draw(canvas);
        canvas.restore();
    }
}
