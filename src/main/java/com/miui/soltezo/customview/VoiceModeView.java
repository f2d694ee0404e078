/*
 * Builds its icon and title children in code and draws the progress ring itself in dispatchDraw,
 * over the children. The status drives both the icon chosen in updateIcon and the selected state,
 * while setProgress and resetProgress only redraw. Icons come from a resource or from two bitmaps,
 * and a bitmap wins over the resource once set.
 */
package com.miui.soltezo.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One voice of the voice changer grid: its icon over its title. The status is 0 for a plain voice,
 * 1 for the selected one and 2 while its audition plays, when a ring around the icon shows the
 * playback progress (0 to 1).
 */
public class VoiceModeView extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private int normalIconRes;
    private Bitmap normalIcon;
    private Bitmap selectedIcon;
    private int status;
    private float progress;

    public VoiceModeView(Context context) {
        this(context, null);
    }

    public VoiceModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setWillNotDraw(false);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ringPaint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke converted to pixels with the screen density; at density 3 it is 6 px.
        ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        // The ring takes the title's text color as it is at construction; later changes to the
        // text color do not reach it.
        ringPaint.setColor(titleView.getCurrentTextColor());
    }

    public void setModeTitle(String title) {
        titleView.setText(title);
    }

    public String getModeTitle() {
        CharSequence title = titleView.getText();
        return title == null ? "" : title.toString();
    }

    public void setNormalIconRes(int resId) {
        normalIconRes = resId;
        // Clearing the normal bitmap lets the new resource show, since updateIcon prefers a
        // bitmap.
        normalIcon = null;
        updateIcon();
    }

    public void setNormalIconBitmap(Bitmap bitmap) {
        normalIcon = bitmap;
        updateIcon();
    }

    public void setSelectedIconBitmap(Bitmap bitmap) {
        selectedIcon = bitmap;
        updateIcon();
    }

    /** Drops both loaded bitmaps, so a recycled view does not show the previous voice's icon. */
    public void resetIcons() {
        normalIcon = null;
        selectedIcon = null;
        // normalIconRes is kept, so the next updateIcon falls back to that resource until new
        // bitmaps arrive.
        iconView.setImageDrawable(null);
    }

    public void setIonBgStatus(int status) {
        this.status = status;
        // Both selected (1) and playing (2) count as selected.
        setSelected(status != 0);
        updateIcon();
        invalidate();
    }

    public int getStatus() {
        return status;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void resetProgress() {
        progress = 0f;
        invalidate();
    }

    private void updateIcon() {
        // The selected bitmap is used for status 1 or 2 only when it is loaded; otherwise the
        // normal bitmap, and after that the resource.
        Bitmap bitmap = status != 0 && selectedIcon != null ? selectedIcon : normalIcon;
        if (bitmap != null) {
            iconView.setImageBitmap(bitmap);
        } else if (normalIconRes != 0) {
            iconView.setImageResource(normalIconRes);
        }
        iconView.setSelected(status != 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (status == 2 && progress > 0f) {
            // Insetting by half the stroke keeps the whole stroke inside the icon's bounds, which
            // as a child are in this view's coordinates.
            float inset = ringPaint.getStrokeWidth() / 2;
            ringBounds.set(iconView.getLeft() + inset, iconView.getTop() + inset,
                    iconView.getRight() - inset, iconView.getBottom() - inset);
            // Starts at 12 o'clock (-90°) and sweeps clockwise, with progress capped at 1; 0.25
            // draws a 90° arc.
            canvas.drawArc(ringBounds, -90f, 360f * Math.min(progress, 1f), false, ringPaint);
        }
    }
}
