/*
 * Paints a rounded-rectangle button background whose look depends on a three-value State. NORMAL
 * fills with the background colour, optionally followed by an inset fill; DOWNLOADING and OPEN
 * fill with the state colour, and DOWNLOADING adds a left-to-right progress fill on top. Colours
 * and the corner radius are loaded from resources in the constructor and can be replaced by the
 * setters. The setters only store values, so the owner must request a redraw for a change to
 * appear.
 */
package app.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import com.miui.securitycenter.R;

public class DownloadProgressDrawable extends Drawable {
    private int progress;
    private int stateColor;
    private int progressColor;
    private int backgroundColor;
    private int borderColor;
    private int cornerRadius;
    /**
     * Only compared against 0 in draw(): 0 adds a one-pixel-inset fill in borderColor after the
     * background, and any other value draws the background alone.
     */
    private int hasBorder;
    /**
     * Shared by every fill, with only its colour changed between draws; the FILL style makes each
     * round rect solid rather than outlined.
     */
    private Paint paint;
    private State state = State.NORMAL;

    public DownloadProgressDrawable(Context context) {
        Resources res = context.getResources();
        cornerRadius = res.getDimensionPixelSize(R.dimen.button_corner_radius);
        backgroundColor = res.getColor(R.color.button_background_color);
        progressColor = res.getColor(R.color.button_progress_color);
        stateColor = res.getColor(R.color.button_state_color);
        borderColor = res.getColor(R.color.outline_color);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setHasBorder(int hasBorder) {
        this.hasBorder = hasBorder;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setStateColor(int color) {
        this.stateColor = color;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setState(State state) {
        this.state = state;
    }

    @Override
    public void draw(Canvas canvas) {
        // Sizes come from the canvas rather than getBounds(), so the shape covers the whole canvas
        // it is drawn into.
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        RectF rectF = new RectF(0, 0, width, height);

        if (state == State.NORMAL) {
            if (hasBorder == 0) {
                paint.setColor(backgroundColor);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

                paint.setColor(borderColor);
                // Inset by one pixel on every side and drawn in borderColor over the background
                // just painted.
                rectF = new RectF(1, 1, width - 1, height - 1);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            } else {
                paint.setColor(backgroundColor);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            }
        } else {
            // OPEN and DOWNLOADING both start from a solid stateColor base.
            paint.setColor(stateColor);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        }

        if (state == State.DOWNLOADING) {
            // progress is read as a percentage of the width: 40 on a 250 px canvas gives a clip
            // ending at x = 100.
            rectF = new RectF(0, 0, width * ((float) progress / 100), height);

            // save/restore keeps the clip from narrowing anything drawn on this canvas after this
            // drawable.
            canvas.save();
            canvas.clipRect(rectF);

            // The full-size rounded rect is drawn under the clip, so the left corners stay rounded
            // while the right end is cut straight at the progress edge.
            rectF = new RectF(0, 0, width, height);
            paint.setColor(progressColor);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

            canvas.restore();
        }
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    public enum State{
        NORMAL,
        DOWNLOADING,
        OPEN
    }
}
