/*
 * Custom view that draws a centred text label flanked by vertical bars, as a recording volume
 * meter. leftPath holds lineCount bars on each side of the text, and rightPath holds lineCount ×
 * voice bars on each side, stroked over it in the secondary colour. updatePath rebuilds both paths
 * whenever the size, the time text or the voice level changes, and onDraw then strokes them before
 * drawing the text. Style attributes read in the constructor fix the bar geometry, colours and
 * text size.
 */
package com.miui.gamebooster.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import melveNo.ElectricMaskStyleable;
import com.miui.securitycenter.R;

public class RecordVolumView extends View {
    private Paint paint;
    private float centerGap;
    private Resources resources;
    private String text;
    private int lineCount;
    private Path leftPath;
    private Path rightPath;
    private int primaryColor;
    private int secondaryColor;
    private int textColor;
    private double voice;
    private float strokeWidth;
    private float lineLength;
    private float lineGap;
    private float textSize;

    public static float getTextCenterOffset(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Gives the distance from the vertical centre to the baseline: half the text height minus
        // the descent. With ascent -30 and descent 10 that is 20 - 10 = 10, so the baseline sits
        // 10px below the centre.
        return ((fontMetrics.descent - fontMetrics.ascent) / 2.0f) - fontMetrics.descent;
    }

    // Rebuilds the vertical bars drawn on both sides of the centered text
    private void updatePath(Path path, int count) {
        if (path == null) {
            return;
        }
        path.reset();
        int left = 0;
        // Bars are centred vertically: with a height of 100 and a lineLength of 40, they span 30
        // to 70.
        float top = (getHeight() - this.lineLength) / 2.0f;
        float bottom = this.lineLength + top;
        float x = getWidth() / 2;
        float textLength = this.paint.measureText(this.text);
        float margin = this.centerGap / 2.0f;
        // When the text is wider than centerGap, the gap grows to the text width plus 10px so the
        // bars clear it. Text 80 with gap 60 gives a margin of 45.
        if (textLength > this.centerGap) {
            margin = (textLength + 10.0f) / 2.0f;
        }
        // Each bar steps outward by strokeWidth + lineGap, truncated to int on every step. With
        // 3.5 + 2 the offsets run 0, 5, 10 rather than 0, 5.5, 11.
        for (int i = 0; i < count; i++) {
            float newX = (x - margin) - left;
            path.moveTo(newX, top);
            path.lineTo(newX, bottom);
            left = (int) (left + (this.strokeWidth + this.lineGap));
        }
        int right = 0;
        for (int i = 0; i < count; i++) {
            float newX2 = x + margin + right;
            path.moveTo(newX2, top);
            path.lineTo(newX2, bottom);
            right = (int) (right + (this.strokeWidth + this.lineGap));
        }
    }

    public RecordVolumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordVolumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.resources = context.getResources();
        TypedArray styles = context.obtainStyledAttributes(attrs, ElectricMaskStyleable.RecordVolumView);
        // The indexes are positions in the ElectricMaskStyleable.RecordVolumView array. Missing
        // dimensions default to 0, missing colours to white, and the line count to 9.
        this.centerGap = styles.getDimension(5, 0.0f);
        this.text = styles.getString(6);
        this.primaryColor = styles.getColor(0, Color.WHITE);
        this.secondaryColor = styles.getColor(1, Color.WHITE);
        this.textColor = styles.getColor(7, Color.WHITE);
        this.lineCount = styles.getInteger(9, 9);
        this.strokeWidth = styles.getDimension(4, 0.0f);
        this.lineLength = styles.getDimension(3, 0.0f);
        this.lineGap = styles.getDimension(2, 0.0f);
        this.textSize = styles.getDimension(8, 0.0f);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setTextSize(this.textSize);
        this.leftPath = new Path();
        this.rightPath = new Path();
    }

    @Override // android.view.View
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(this.leftPath, this.lineCount);
        // The paths depend on getWidth and getHeight, so they are rebuilt once the real size is
        // known. voice is 0 until setVoice runs, which gives no secondary bars; otherwise the cast
        // truncates, so 9 × 0.55 = 4.95 gives 4 bars per side.
        updatePath(this.rightPath, (int) (this.lineCount * this.voice));
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke width and style are reset on each draw because the text step below switches the
        // shared paint to a zero-width fill.
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColor(this.primaryColor);
        this.paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(this.leftPath, this.paint);
        this.paint.setColor(this.secondaryColor);
        canvas.drawPath(this.rightPath, this.paint);
        this.paint.setStrokeWidth(0.0f);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.textColor);
        float textCount = this.paint.measureText(this.text);
        float textY = getHeight() / 2;
        // The text is centred horizontally by its measured width, and its baseline is shifted so
        // the glyphs centre on half the height.
        canvas.drawText(this.text, (int) ((getWidth() / 2) - (textCount / 2.0f)), getTextCenterOffset(this.paint) + textY, this.paint);
    }

    public void setTime(int time) {
        // time both picks the plural form and fills it in. The new text width can widen the centre
        // gap, so both paths are rebuilt.
        this.text = this.resources.getQuantityString(R.plurals.record_volum_view_text, time, Integer.valueOf(time));
        updatePath(this.leftPath, this.lineCount);
        updatePath(this.rightPath, (int) (this.lineCount * this.voice));
        invalidate();
    }

    public void setVoice(double voice) {
        this.voice = voice;
        // Only rightPath's bar count depends on voice, but both paths are rebuilt with the current
        // size and text.
        updatePath(this.leftPath, this.lineCount);
        updatePath(this.rightPath, (int) (this.lineCount * this.voice));
        invalidate();
    }
}
