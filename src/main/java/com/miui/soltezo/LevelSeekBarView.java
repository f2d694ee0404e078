/*
 * Draws a discrete slider: a rounded track, one dot per level spaced evenly across the width, and
 * a ringed thumb on the current level. Level positions are computed while drawing and stored in
 * levelCenters and levelSpacing. Touch handling then reads them to map a finger's x to a level, so
 * touch mapping depends on at least one earlier draw at the current size. Touch, setCurrentLevel
 * and the accessibility delegate all change currentLevel and redraw; touch and accessibility also
 * tell the OnLevelChangeListener, but setCurrentLevel does not. setAvailable switches the enabled
 * state and the paint colours together.
 */
package com.miui.soltezo;

import melveNo.ElectricMaskStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.miui.soltezo.utils.ScreenUtils;
import com.miui.securitycenter.R;

public class LevelSeekBarView extends View {
    /**
     * Index into levelCenters, from 0 to levelCount - 1; it starts at 1.
     */
    private int currentLevel;
    /**
     * One x, y pair per level, filled in by drawLevels; every entry is zero until the first draw.
     */
    private int[][] levelCenters;
    private RectF bounds;
    private int cornerRadius;
    /**
     * Gap in pixels between the edges of adjacent dots, recomputed by drawLevels and halved by
     * findLevelIndex to get each level's hit range.
     */
    private int levelSpacing = 0;
    private int dotRadius;
    private int thumbRadius;
    private int levelPadding;
    private int thumbRingRadius;
    private final Paint thumbRingPaint;
    private final Paint thumbPaint;
    private Paint trackPaint;
    private Paint levelPaint;
    private int levelCount;

    private OnLevelChangeListener listener;
    private String[] levelLabels;

    public LevelSeekBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.bounds = new RectF();
        this.cornerRadius = ScreenUtils.dp2px(getContext(), 20.0f);
        this.dotRadius = ScreenUtils.dp2px(getContext(), 1.5f);
        this.currentLevel = 1;
        this.levelPadding = ScreenUtils.dp2px(getContext(), 7.0f);
        this.thumbRadius = ScreenUtils.dp2px(getContext(), 3.0f);
        this.thumbRingRadius = ScreenUtils.dp2px(getContext(), 4.5f);
        this.levelCount = 5;
        // Styled attributes override the defaults by index: 2 is the level count, 0 the corner
        // radius and 1 the level padding. levelCenters is sized after this so that it matches the
        // final count.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, ElectricMaskStyleable.levelSeekBarAttrs);
            this.levelCount = array.getInteger(2, this.levelCount);
            this.cornerRadius = (int) array.getDimension(0, this.cornerRadius);
            this.levelPadding = (int) array.getDimension(1, this.levelPadding);
            array.recycle();
        }
        this.levelCenters = new int[this.levelCount][2];
        this.trackPaint = new Paint();
        this.trackPaint.setAntiAlias(true);
        this.trackPaint.setStyle(Paint.Style.FILL);
        this.trackPaint.setStrokeWidth(0.0f);
        this.trackPaint.setColor(getResources().getColor(R.color.miuix_appcompat_cursor_handle_stroke_colour_light));
        this.levelPaint = new Paint();
        this.levelPaint.setAntiAlias(true);
        this.levelPaint.setStyle(Paint.Style.FILL);
        this.levelPaint.setStrokeWidth(0.0f);
        this.levelPaint.setColor(getResources().getColor(R.color.miuix_appcompat_divider_line_bg_light));
        this.thumbPaint = new Paint();
        this.thumbPaint.setAntiAlias(true);
        this.thumbPaint.setStrokeWidth(0.0f);
        this.thumbPaint.setColor(getResources().getColor(R.color.miuix_appcompat_action_mode_action_text_color_material_light));
        this.thumbPaint.setStyle(Paint.Style.FILL);
        this.thumbRingPaint = new Paint();
        this.thumbRingPaint.setStyle(Paint.Style.STROKE);
        this.thumbRingPaint.setStrokeWidth((float) ScreenUtils.dp2px(getContext(), 4.0f));
        this.thumbRingPaint.setColor(getResources().getColor(R.color.gb_green));
        this.thumbRingPaint.setAntiAlias(true);
    }

    /**
     * Static accessors that the anonymous accessibility delegate uses to read this view's private
     * state.
     */
    static int getCurrentLevel(LevelSeekBarView levelSeekBarView) {
        return levelSeekBarView.currentLevel;
    }

    static OnLevelChangeListener getListener(LevelSeekBarView levelSeekBarView) {
        return levelSeekBarView.listener;
    }

    static String[] getLevelLabels(LevelSeekBarView levelSeekBarView) {
        return levelSeekBarView.levelLabels;
    }

    static int getLevelCount(LevelSeekBarView levelSeekBarView) {
        return levelSeekBarView.levelCount;
    }

    private void drawLevels(Canvas canvas) {
        int index = 0;
        canvas.drawRoundRect(this.bounds, (float) this.cornerRadius, (float) this.cornerRadius, this.trackPaint);
        // Width and height of the view taken from bounds, which onSizeChanged sets; all positions
        // are relative to the view's top-left corner.
        int right = (int) (this.bounds.right - this.bounds.left);
        int bottom = (int) (this.bounds.bottom - this.bounds.top);
        int dimension = ScreenUtils.dp2px(getContext(), 12.0f);
        int endPadding = ScreenUtils.dp2px(getContext(), 12.0f);
        // A single level is centred and the spacing formula is skipped, which also avoids dividing
        // by levelCount - 1 = 0.
        if (this.levelCount == 1) {
            canvas.drawCircle(right / 2.0f, bottom / 2.0f, (float) this.dotRadius, this.levelPaint);
            int[] center = this.levelCenters[0];
            center[0] = right / 2;
            center[1] = bottom / 2;
            return;
        }
        // Example, taking both 12dp values as 36px, dotRadius as 4px, a width of 300 and 5 levels:
        // (300 - 72 - 40) / 4 = 47px between dots. The first centre is at 40, and each step is 55,
        // giving centres 40, 95, 150, 205 and 260. The last dot ends at 264, 36px from the right
        // edge. Integer division leaves any remainder at the right.
        this.levelSpacing = ((right - (endPadding + dimension)) - ((this.dotRadius * 2) * this.levelCount)) / (this.levelCount - 1);
        int spacing = dimension + this.dotRadius;
        while (index < this.levelCount) {
            // The dot under the current level is hidden while the view is disabled
            if (index != this.currentLevel || isEnabled()) {
                canvas.drawCircle((float) spacing, bottom / 2.0f, (float) this.dotRadius, this.levelPaint);
            }
            int step = this.levelSpacing + (this.dotRadius * 2);
            this.levelCenters[index][0] = spacing;
            this.levelCenters[index][1] = bottom / 2;
            spacing += step;
            index++;
        }
    }

    /**
     * Returns the level whose centre lies within half a spacing of x, or -1 when x falls in none
     * of the ranges. With the example spacing of 47 the half is 23, so level 1 at 95 accepts 72 to
     * 118 and level 2 at 150 accepts 127 to 173. An x of 120 lands between them and returns -1,
     * which the touch handler ignores.
     */
    private int findLevelIndex(int x) {
        int levelSpacing = this.levelSpacing / 2;
        for (int i = 0; i < this.levelCenters.length; i++) {
            int start = this.levelCenters[i][0] - levelSpacing;
            // Only the lower bound is clamped to 0; the first match in index order wins.
            if (start <= 0) {
                start = 0;
            }
            if (x >= start && x <= this.levelCenters[i][0] + levelSpacing) {
                return i;
            }
        }
        return -1;
    }

    private void drawThumb(Canvas canvas) {
        // The thumb is skipped when currentLevel is outside the stored centres.
        if (this.currentLevel >= 0 && this.currentLevel < this.levelCenters.length) {
            int[] center = this.levelCenters[this.currentLevel];
            int cx = center[0];
            int cy = center[1];
            canvas.drawCircle((float) cx, (float) cy, (float) this.thumbRadius, this.thumbPaint);
            canvas.drawCircle((float) cx, (float) cy, (float) this.thumbRingRadius, this.thumbRingPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Levels are drawn first because drawing them also computes the centres the thumb is
        // placed on, and the thumb must paint over the track.
        drawLevels(canvas);
        drawThumb(canvas);
    }

    /**
     * Disabling also blocks touch and accessibility changes, since both check isEnabled. The
     * enabled branch restores the same four colours the constructor sets.
     */
    public void setAvailable(boolean z) {
        setEnabled(z);
        if (!z) {
            this.trackPaint.setColor(getResources().getColor(R.color.miuix_appcompat_vertical_scroll_bar_without_rounded_corner_bg_light));
            this.thumbRingPaint.setColor(getResources().getColor(R.color.miuix_appcompat_checkbox_visual_icon_disabled_bg_light));
            this.thumbPaint.setColor(getResources().getColor(R.color.miuix_appcompat_popup_menu_text_color_bg_light));
            this.levelPaint.setColor(getResources().getColor(R.color.miuix_appcompat_popup_menu_text_color_bg_light));
        } else {
            this.trackPaint.setColor(getResources().getColor(R.color.miuix_appcompat_cursor_handle_stroke_colour_light));
            this.thumbRingPaint.setColor(getResources().getColor(R.color.gb_green));
            this.thumbPaint.setColor(getResources().getColor(R.color.miuix_appcompat_action_mode_action_text_color_material_light));
            this.levelPaint.setColor(getResources().getColor(R.color.miuix_appcompat_divider_line_bg_light));
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds cover the full view so the track fills it and drawLevels spreads the dots across
        // the new width.
        this.bounds.set((float) 0, (float) 0, (float) w, (float) h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int findLevelIndex;
        // A disabled view returns false so the gesture is not consumed.
        if (!isEnabled()) {
            return false;
        }
        // Down, move and up all snap to the level under the finger, so dragging moves the thumb
        // level by level; other actions are consumed without effect.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                findLevelIndex = findLevelIndex((int) event.getX());
                // The listener is called before currentLevel is updated, so reading the level from
                // inside the callback still gives the old one. Repeated events on the same level
                // do not notify again.
                if (findLevelIndex != -1 && findLevelIndex != this.currentLevel) {
                    if (this.listener != null) {
                        this.listener.onLevelChanged(findLevelIndex);
                    }
                    this.currentLevel = findLevelIndex;
                    invalidate();
                }
                break;
        }
        // Returning true for every event while enabled keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    /**
     * Out-of-range levels are ignored, and this path never calls the listener.
     */
    public void setCurrentLevel(int level) {
        if (level >= 0 && level < this.levelCount) {
            this.currentLevel = level;
            invalidate();
        }
    }

    public void setOnLevelChangeListener(OnLevelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * labels is indexed by currentLevel when node info is built, so it needs an entry for every
     * level from 0 to levelCount - 1.
     */
    public void setAccessibilityLabels(String[] labels, final String contentDescription) {
        this.levelLabels = labels;
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
                // 8192 and 4096 are the platform's scroll-backward and scroll-forward action ids,
                // matched in performAccessibilityAction below. Range type 0 is an integer range
                // running from 0 to levelCount - 1.
                accessibilityNodeInfoCompat.addAction(8192);
                accessibilityNodeInfoCompat.addAction(4096);
                accessibilityNodeInfoCompat.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);
                accessibilityNodeInfoCompat.setRangeInfo(AccessibilityNodeInfoCompat.RangeInfoCompat.obtain(0, 0.0f, LevelSeekBarView.getLevelCount(LevelSeekBarView.this) - 1, LevelSeekBarView.getCurrentLevel(LevelSeekBarView.this)));
                accessibilityNodeInfoCompat.setStateDescription(LevelSeekBarView.getLevelLabels(LevelSeekBarView.this)[LevelSeekBarView.getCurrentLevel(LevelSeekBarView.this)]);
                accessibilityNodeInfoCompat.setContentDescription(contentDescription);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // Forward and backward clamp at the ends: on level 4 of 5, forward gives min(4, 5)
                // = 4, which is no change, so the call falls through to super. Other actions,
                // set-progress included, keep the level and also fall through.
                if (isEnabled()) {
                    int level = LevelSeekBarView.getCurrentLevel(LevelSeekBarView.this);
                    switch (action) {
                        case 4096:
                            level = Math.min(LevelSeekBarView.getLevelCount(LevelSeekBarView.this) - 1, LevelSeekBarView.getCurrentLevel(LevelSeekBarView.this) + 1);
                            break;
                        case 8192:
                            level = Math.max(0, LevelSeekBarView.getCurrentLevel(LevelSeekBarView.this) - 1);
                            break;
                    }
                    if (level != LevelSeekBarView.getCurrentLevel(LevelSeekBarView.this)) {
                        // Here the level is set before the listener runs, unlike in onTouchEvent.
                        // The view then sends event type 4, a selection event, so accessibility
                        // services announce the new state.
                        setCurrentLevel(level);
                        if (LevelSeekBarView.getListener(LevelSeekBarView.this) != null) {
                            LevelSeekBarView.getListener(LevelSeekBarView.this).onLevelChanged(level);
                        }
                        host.sendAccessibilityEvent(4);
                        return true;
                    }
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
    }

    public interface OnLevelChangeListener {
        void onLevelChanged(int level);
    }
}
