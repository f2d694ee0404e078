/*
 * Draws a bitmap from resources and tints the part of it above a wavy horizontal line, whose
 * height follows the offset. setOffset sets that height. draw places the centered bitmap in an
 * offscreen layer and then fills a wave-edged region with the color from colorResId using
 * SRC_ATOP, so only the bitmap's own pixels take the color. Alpha and color filters are ignored.
 */
package ui.wave;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import com.miui.securitycenter.R;

public class WaveDrawable extends Drawable {
    private Bitmap bitmap;
    private int colorResId;
    private int imageResId;
    private float offset = 0.0f;
    private Paint paint;
    private Path path;
    private Resources resources;
    private int intrinsicHeight;
    private int intrinsicWidth;
    private int waveLength = 60;
    private Xfermode xfermode;

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    public WaveDrawable(Context context, int imageResId) {
        this.resources = context.getResources();
        this.colorResId = R.color.wave_drawable_color_res_id;
        this.imageResId = imageResId;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStyle(Style.FILL);
        this.xfermode = new PorterDuffXfermode(Mode.SRC_ATOP);
        this.path = new Path();
        this.intrinsicWidth = this.resources.getDimensionPixelSize(R.dimen.wave_drawable_intrinsic_width);
        this.intrinsicHeight = this.resources.getDimensionPixelSize(R.dimen.wave_drawable_intrinsic_height);
        this.bitmap = BitmapFactory.decodeResource(this.resources, this.imageResId);
    }

    public void setColorResId(int colorResId) {
        this.colorResId = colorResId;
    }

    public void setOffset(float offset) {
        // Stored inverted: setOffset(0.25f) stores 0.75, so on bounds 200 px high the wave sits at
        // y=150 and the lower quarter keeps the bitmap's own colors.
        this.offset = 1.0f - offset;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int i = 0;
        int width = bounds.width();
        int height = bounds.height();
        Rect rect = new Rect(0, 0, width, height);
        // Centers the bitmap; the int division happens before the float conversion, so an odd
        // leftover pixel is truncated.
        float left = (width - this.bitmap.getWidth()) / 2;
        float top = (height - this.bitmap.getHeight()) / 2;
        // The separate layer confines SRC_ATOP to the bitmap's pixels instead of whatever the
        // canvas already holds.
        int saveLayer = canvas.saveLayer((float) rect.left, (float) rect.top, (float) rect.right, (float) rect.bottom, this.paint);
        canvas.drawBitmap(this.bitmap, left, top, this.paint);
        this.paint.setXfermode(this.xfermode);
        // The color is resolved on every draw, so setColorResId takes effect at the next draw.
        this.paint.setColor(this.resources.getColor(this.colorResId));
        int waveY = (int) (((float) height) * this.offset);
        // width / waveLength is int division: a width of 200 gives 3, plus 1.5 rounds to 5
        // periods, spanning x from -60 to 240 and so past the right edge.
        int waveCount = (int) Math.round(width / this.waveLength + 1.5);
        this.path.reset();
        this.path.moveTo((float) (-this.waveLength), (float) waveY);
        // Each wave period is built from a crest and a trough drawn as quadratic curves.
        while (i < waveCount) {
            Path path = this.path;
            int length = this.waveLength;
            // Each period is waveLength pixels wide and ends at i*length; control points 7 px
            // above and then below waveY make a crest and then a trough.
            path.quadTo((float) (((i * length) - ((length * 3) / 4)) - 0), (float) (waveY - 7), (float) (((i * length) - (length / 2)) - 0), (float) waveY);
            path = this.path;
            length = this.waveLength;
            path.quadTo((float) (((i * length) - (length / 4)) - 0), (float) (waveY + 7), (float) (((i * length) - 0) - 0), (float) waveY);
            i++;
        }
        // Closing the path along the top edge makes the filled region everything above the wave.
        this.path.lineTo((float) width, 0.0f);
        this.path.lineTo(0.0f, 0.0f);
        this.path.close();
        canvas.drawPath(this.path, this.paint);
        // Clears the xfermode so the shared paint draws the bitmap normally on the next draw.
        this.paint.setXfermode(null);
        canvas.restoreToCount(saveLayer);
    }

    @Override
    public int getIntrinsicHeight() {
        return this.intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.intrinsicWidth;
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }
}
