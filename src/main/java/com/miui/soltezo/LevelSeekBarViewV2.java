/*
 * Draws a rounded track with one evenly spaced dot per level and a thick ring over the selected
 * level, and lets the user pick a level by touch or by accessibility scroll actions. onSizeChanged
 * fixes the bounds and ring size. Each onDraw recomputes the dot centres into pointPositions and
 * pointSpacing, and touch hit-testing reads them, so hit-testing follows the last completed draw.
 * Touch sets currentLevel and notifies the listener, while setCurrentLevel changes it without
 * notifying. setAvailable toggles the enabled state and swaps paint colours, and setLevelLabels
 * installs the delegate that reports range, state label and description.
 */
package com.miui.soltezo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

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

import com.miui.soltezo.utils.ScreenUtils;

public class LevelSeekBarViewV2 extends View {
    private RectF bounds;
    private final Paint highlightPaint;
    /**
     * Centre [x, y] of each level's dot, filled in by drawTrackAndPoints; it is all zeros until
     * the first draw after allocation.
     */
    private int[][] pointPositions;
    private final Paint progressPaint;
    /**
     * Serves as both the radius and the stroke width of the selection ring; set in onSizeChanged.
     */
    private float highlightRadius;
    private int pointRadius;
    private int thumbRadius;
    /**
     * Zero-based selected level; starts at 1.
     */
    private int currentLevel;
    private int levelCount;
    private Paint trackPaint;
    private Paint levelPaint;
    private int cornerRadius;
    private int defaultStrokeWidth;
    /**
     * Gap between the edges of neighbouring dots from the last multi-level draw; findLevelAt uses
     * half of it as each dot's touch reach.
     */
    private int pointSpacing = 0;
    private OnLevelChangeListener levelChangeListener;
    /**
     * Accessibility state labels, read again on each node-info request.
     */
    private String[] levelLabels;

    public LevelSeekBarViewV2(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public LevelSeekBarViewV2(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.bounds = new RectF();
        this.cornerRadius = ScreenUtils.dpToPx(this.getContext(), 99.0f);
        this.pointRadius = ScreenUtils.dpToPx(this.getContext(), 3.0f);
        this.thumbRadius = ScreenUtils.dpToPx(this.getContext(), 9.0f);
        this.currentLevel = 1;
        this.defaultStrokeWidth = ScreenUtils.dpToPx(this.getContext(), 3.0f);
        this.levelCount = 3;
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, ElectricMaskStyleable.LevelSeekBarViewV2);
            // Attribute values override the defaults set just above.
            this.levelCount = typedArray.getInteger(2, this.levelCount);
            this.cornerRadius = (int)typedArray.getDimension(0, (float)this.cornerRadius);
            this.thumbRadius = (int)typedArray.getDimension(1, (float)this.thumbRadius);
            typedArray.recycle();
        }
        // Sized from the possibly overridden levelCount, so it must come after the attributes are
        // read; setPointCount reallocates it.
        this.pointPositions = new int[this.levelCount][2];
        this.trackPaint = new Paint();
        this.trackPaint.setAntiAlias(true);
        this.trackPaint.setStyle(Paint.Style.FILL);
        this.trackPaint.setStrokeWidth(0.0f);
        this.trackPaint.setColor(this.getResources().getColor(R.color.level_seek_bar_view_v2_track_paint_color));
        this.levelPaint = new Paint();
        this.levelPaint.setAntiAlias(true);
        this.levelPaint.setStyle(Paint.Style.FILL);
        this.levelPaint.setStrokeWidth(0.0f);
        this.levelPaint.setColor(this.getResources().getColor(R.color.level_seek_bar_view_v2_level_paint_color));
        this.progressPaint = new Paint();
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStrokeWidth(0.0f);
        this.progressPaint.setColor(this.getResources().getColor(R.color.level_seek_bar_view_v2_progress_paint_color));
        this.progressPaint.setStyle(Paint.Style.FILL);
        this.highlightPaint = new Paint();
        // onSizeChanged replaces this stroke width with highlightRadius.
        this.highlightPaint.setStrokeWidth(ScreenUtils.dpToPx(this.getContext(), 6.0f));
        this.highlightPaint.setStyle(Paint.Style.STROKE);
        this.highlightPaint.setColor(this.getResources().getColor(R.color.level_seek_bar_view_v2_highlight_paint_color_3));
        this.highlightPaint.setAntiAlias(true);
    }

    /**
     * Fills the track, draws the unselected dots and records every dot centre. With several levels
     * the dots sit between equal side paddings with equal gaps. For a 300px width, 45px paddings,
     * a 9px dot radius and 3 levels, spacing is (300 - 90 - 54) / 2 = 78 and the centres are 54,
     * 150 and 246, leaving 54px on each side. Integer division can leave a few pixels unused on
     * the right.
     */
    private void drawTrackAndPoints(Canvas canvas) {
        canvas.drawRoundRect(this.bounds, (float)this.cornerRadius, (float)this.cornerRadius, this.trackPaint);
        int width = (int)(this.bounds.right - this.bounds.left);
        int height = (int)(this.bounds.bottom - this.bounds.top);
        int startPadding = ScreenUtils.dpToPx(this.getContext(), 15.0f);
        int endPadding = ScreenUtils.dpToPx(this.getContext(), 15.0f);
        // A single level is drawn at the centre even when it is selected, and pointSpacing is left
        // unchanged.
        if (this.levelCount == 1) {
            int centerX = width / 2;
            int centerY = height / 2;
            canvas.drawCircle((float)width / 2.0f, (float)height / 2.0f, (float)this.pointRadius, this.levelPaint);
            this.pointPositions[0][0] = centerX;
            this.pointPositions[0][1] = centerY;
        } else {
            int spacing = (width - (startPadding + endPadding) - this.levelCount * 2 * this.pointRadius) / (this.levelCount - 1);
            int index = 0;
            this.pointSpacing = spacing;
            int x = startPadding + this.pointRadius;
            while (index < this.levelCount) {
                // The selected dot is skipped because drawCurrentLevel paints the ring in its
                // place; its position is still recorded.
                if (index != this.currentLevel) {
                    canvas.drawCircle((float)x, (float)height / 2.0f, (float)this.pointRadius, this.levelPaint);
                }
                this.pointPositions[index][0] = x;
                this.pointPositions[index][1] = height / 2;
                x += this.pointRadius * 2 + spacing;
                ++index;
            }
        }
    }

    // Each point accepts touches within half the spacing on either side of it.
    private int findLevelAt(int x) {
        // Returns the first dot whose range contains x, else -1. With the layout above (half
        // spacing 39), dot 0 covers 15..93 and dot 1 covers 111..189, so x = 100 falls between the
        // zones and selects nothing. Only the start of a range is clamped at 0.
        int halfSpacing = this.pointSpacing / 2;
        for (int index = 0; index < this.pointPositions.length; ++index) {
            int pointX = this.pointPositions[index][0];
            int start = pointX - halfSpacing;
            int clampedStart = start < 0 ? 0 : start;
            if (x < clampedStart || x > pointX + halfSpacing) continue;
            return index;
        }
        return -1;
    }

    /**
     * Draws the ring from the centres that drawTrackAndPoints recorded, which onDraw runs first; a
     * level outside the recorded positions draws nothing.
     */
    private void drawCurrentLevel(Canvas canvas) {
        int level = this.currentLevel;
        if (level >= 0 && level < this.pointPositions.length) {
            int pointX = this.pointPositions[level][0];
            int pointY = this.pointPositions[this.currentLevel][1];
            canvas.drawCircle((float)pointX, (float)pointY, this.highlightRadius, this.highlightPaint);
        }
    }

    public void setLevelLabels(String[] labels, final String description) {
        this.levelLabels = labels;
        ViewCompat.setAccessibilityDelegate((View)this, new AccessibilityDelegateCompat(){

            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(view, info);
                // Advertises scroll backward (8192) and scroll forward (4096), which
                // performAccessibilityAction handles, plus set-progress.
                info.addAction(8192);
                info.addAction(4096);
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);
                // The range runs from 0 to levelCount - 1, with the current level as its value.
                info.setRangeInfo(AccessibilityNodeInfoCompat.RangeInfoCompat.obtain(0, 0.0f, LevelSeekBarViewV2.this.levelCount - 1, LevelSeekBarViewV2.this.currentLevel));
                // With at least as many labels as levels, the label at the current level is used,
                // capped to the last label.
                if (LevelSeekBarViewV2.this.levelCount <= LevelSeekBarViewV2.this.levelLabels.length) {
                    info.setStateDescription(LevelSeekBarViewV2.this.levelLabels[Math.min(LevelSeekBarViewV2.this.currentLevel, LevelSeekBarViewV2.this.levelLabels.length - 1)]);
                } else if (LevelSeekBarViewV2.this.levelCount >= 2) {
                    // More levels than labels: map the level proportionally onto the labels.
                    int position = Math.round((float)LevelSeekBarViewV2.this.currentLevel / (float)(LevelSeekBarViewV2.this.levelCount - 1) * (float)LevelSeekBarViewV2.this.levelLabels.length - 1.0f);
                    // Example: 5 levels, 3 labels and level 2 give 2 / 4 × 3 - 1 = 0.5, which
                    // rounds to 1; the clamps keep the index within 0..2. If labels are fewer than
                    // levels but levelCount is under 2, no state description is set.
                    int clamped = Math.min(position, LevelSeekBarViewV2.this.levelLabels.length - 1);
                    int labelIndex = Math.max(0, clamped);
                    info.setStateDescription(LevelSeekBarViewV2.this.levelLabels[labelIndex]);
                }
                info.setContentDescription(description);
            }

            @Override
            public boolean performAccessibilityAction(View view, int action, Bundle bundle) {
                // Forward raises the level and backward lowers it by one, within 0..levelCount -
                // 1. Other actions, including set-progress, and moves that would not change the
                // level fall through to the default handling.
                int newLevel = currentLevel;
                switch (action) {
                    case 4096: {
                        newLevel = Math.min(levelCount - 1, currentLevel + 1);
                        break;
                    }
                    case 8192: {
                        newLevel = Math.max(0, currentLevel - 1);
                        break;
                    }
                }
                if (newLevel != currentLevel) {
                    // setCurrentLevel does not notify, so the listener is called here, and then a
                    // view-selected event (4) is sent.
                    setCurrentLevel(newLevel);
                    if (levelChangeListener != null) {
                        levelChangeListener.onLevelChanged(newLevel);
                    }
                    view.sendAccessibilityEvent(4);
                    return true;
                }
                return super.performAccessibilityAction(view, action, bundle);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track and dots go first, so they sit under the ring and refresh the pointPositions
        // that drawCurrentLevel reads.
        this.drawTrackAndPoints(canvas);
        this.drawCurrentLevel(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.bounds.set(0.0f, 0.0f, (float)width, (float)height);
        // The stroke is as wide as the radius and straddles the circle, so the ring reaches 1.5 ×
        // radius. For a 40px height with 4dp as 4px, the radius is 12 and the ring spans 36px,
        // which is the height less 4dp.
        this.highlightRadius = (float)(height - ScreenUtils.dpToPx(this.getContext(), 4.0f)) / 3.0f;
        this.highlightPaint.setStrokeWidth(this.highlightRadius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A disabled view (see setAvailable) returns false and so ignores the gesture.
        if (!this.isEnabled()) {
            return false;
        }
        int action = motionEvent.getAction();
        // Down, up and move (0, 1, 2) all select the dot under the finger, so dragging steps
        // through the levels.
        if (action == 0 || action == 1 || action == 2) {
            int level = this.findLevelAt((int)motionEvent.getX());
            // Nothing is reported for a touch outside every dot's range or on the current dot.
            if (level != -1 && level != this.currentLevel) {
                if (this.levelChangeListener != null) {
                    this.levelChangeListener.onLevelChanged(level);
                }
                this.currentLevel = level;
                this.invalidate();
            }
        }
        // Returning true while enabled keeps the view receiving the rest of the gesture, including
        // touches that select nothing.
        return true;
    }

    /**
     * Enables or disables input, switches all four paints to their available or unavailable
     * colours, then redraws.
     */
    public void setAvailable(boolean available) {
        this.setEnabled(available);
        if (!available) {
            this.trackPaint.setColor(this.getResources().getColor(R.color.level_seek_bar_view_v2_track_paint_color_2));
            this.highlightPaint.setColor(this.getResources().getColor(R.color.level_seek_bar_view_v2_highlight_paint_color));
            this.progressPaint.setColor(this.getResources().getColor(R.color.level_seek_bar_view_v2_level_paint_color_2));
            this.levelPaint.setColor(this.getResources().getColor(R.color.level_seek_bar_view_v2_level_paint_color_2));
        } else {
            this.trackPaint.setColor(this.getResources().getColor(R.color.level_seek_bar_view_v2_track_paint_color_3));
            this.highlightPaint.setColor(this.getResources().getColor(R.color.level_seek_bar_view_v2_highlight_paint_color_2));
            this.progressPaint.setColor(this.getResources().getColor(R.color.barrage_color_pick_view_normal_color));
            this.levelPaint.setColor(this.getResources().getColor(R.color.level_seek_bar_view_v2_level_paint_color_3));
        }
        this.invalidate();
    }

    /**
     * Negative levels are ignored and levels past the end clamp to the last one; unlike touch,
     * this does not call the listener.
     */
    public void setCurrentLevel(int level) {
        if (level >= 0 && level < this.levelCount) {
            this.currentLevel = level;
            this.invalidate();
        } else if (level >= this.levelCount) {
            this.currentLevel = this.levelCount - 1;
            this.invalidate();
        }
    }

    public void setOnLevelChangeListener(OnLevelChangeListener onLevelChangeListener) {
        this.levelChangeListener = onLevelChangeListener;
    }

    /**
     * Replaces the level count and reallocates pointPositions with zeros; the new layout takes
     * effect on the next draw. currentLevel is not adjusted.
     */
    public void setPointCount(int count) {
        this.levelCount = count;
        this.pointPositions = new int[count][2];
        this.invalidate();
    }

    /**
     * Receives the zero-based level chosen by touch or by an accessibility action.
     */
    public static interface OnLevelChangeListener {
        public void onLevelChanged(int level);
    }

}
