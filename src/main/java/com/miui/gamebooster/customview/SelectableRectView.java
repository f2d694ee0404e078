/*
 * Fixed-size view that draws a rounded, colored rectangle and has a selected state; when selected,
 * an outline is drawn around the fill in the same color. The size given to the constructor
 * overrides any measurement. applyNormalColor and applySelectedColor switch the colors
 * independently of the selected flag. An accessibility delegate reports the description,
 * clickability and current selection, and turns action code 1 into a click.
 */
package com.miui.gamebooster.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.miui.soltezo.utils.ScreenUtils;

public class SelectableRectView extends View {
    private int selectedColor;
    private Paint fillPaint;
    private Paint strokePaint;
    private boolean selected = false;
    private RectF bounds;
    private RectF innerBounds;
    private int width;
    private int height;
    private int normalColor;

    /**
     * width and height are pixels and become the measured size. contentDescription is handed to the accessibility
     * node info.
     */
    public SelectableRectView(Context context, int color, int width, int height, int selectColor, String contentDescription) {
        super(context);
        this.normalColor = color;
        this.selectedColor = selectColor;
        this.width = width;
        this.height = height;
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);
        strokePaint = new Paint();
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ScreenUtils.dpToPx(getContext(), 1.5F));
        strokePaint.setAntiAlias(true);
        bounds = new RectF();
        // The fill is inset 4 dp on every side and the outline path 1.5 dp, so the outline
        // surrounds the fill. For example, a 100 px view at density 2 fills 8..92 px and strokes
        // its outline along 3..97 px.
        bounds.set(ScreenUtils.dpToPx(getContext(), 4.0F), ScreenUtils.dpToPx(getContext(), 4.0F), this.width - ScreenUtils.dpToPx(getContext(), 4.0F), this.height - ScreenUtils.dpToPx(getContext(), 4.0F));
        innerBounds = new RectF();
        innerBounds.set(ScreenUtils.dpToPx(getContext(), 1.5F), ScreenUtils.dpToPx(getContext(), 1.5F), this.width - ScreenUtils.dpToPx(getContext(), 1.5F), this.height - ScreenUtils.dpToPx(getContext(), 1.5F));
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(view, info);
                info.setContentDescription(contentDescription);
                info.setClickable(true);
                // The selected flag is read at each node refresh through the static accessor.
                info.setSelected(SelectableRectView.hasSelection(SelectableRectView.this));
            }

            @Override
            public boolean performAccessibilityAction(View view, int action, Bundle args) {
                // Action code 1 performs a click, sends event type 128 and is reported as handled.
                // Every other action falls back to the default delegate.
                if (action == 1) {
                    view.performClick();
                    view.sendAccessibilityEvent(128);
                    return true;
                }
                return super.performAccessibilityAction(view, action, args);
            }
        });
    }

    /**
     * Package-level accessor the anonymous accessibility delegate uses to read the private flag.
     */
    static boolean hasSelection(SelectableRectView view) {
        return view.selected;
    }

    /**
     * Changes only the colors. Whether the outline appears still depends on setSelect.
     */
    public void applySelectedColor() {
        fillPaint.setColor(selectedColor);
        strokePaint.setColor(selectedColor);
        invalidate();
    }

    public void applyNormalColor() {
        fillPaint.setColor(normalColor);
        strokePaint.setColor(normalColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The corner radius is a fixed 5 px and is not scaled by density.
        canvas.drawRoundRect(bounds, 5.0F, 5.0F, fillPaint);
        if (selected) {
            canvas.drawRoundRect(innerBounds, 5.0F, 5.0F, strokePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size computed by super, so the view takes the constructor size whatever the
        // parent's constraints.
        setMeasuredDimension(width, height);
    }

    public void setSelect(boolean selected) {
        // The condition holds exactly when the old and new values differ, so a redraw happens only
        // on a real change.
        if ((!this.selected && selected) || (this.selected && !selected)) {
            this.selected = selected;
            invalidate();
        }
    }
}
