/*
 * Tracks how far the list has scrolled through its leading rows and settles that scroll when the
 * user lets go. An internal scroll listener drives two paths. Every scroll event goes to
 * onListScrolled, which measures the aligned rows once and reports a rounded percent. Each change
 * to idle with no finger down calls snap. onTouchEvent keeps the touching flag that the snap
 * depends on, and can refuse gestures that start on row 0.
 */
package com.miui.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView counterpart of AutoPasteRecyclerView: the first alignItem + 1 rows (alignHeight
 * pixels) snap, once scrolling stops, either fully past or fully shown, and the scrolled share of
 * them (0 to 1, two decimals) is reported to the percent listener as it changes. Unless the top is
 * draggable, touches on row 0 are left to the views below.
 */
public class AutoPasteListView extends ListView {
    /**
     * Index of the last aligned row. With the default 1, rows 0 and 1 are aligned.
     */
    private int alignItem = 1;
    /**
     * Sum of the aligned row heights, 0 until measured. While it is 0, no percent is reported for
     * the aligned rows and no snap happens.
     */
    private int alignHeight;
    private final List<Integer> itemHeights = new ArrayList<>();
    private boolean topDraggable;
    private boolean touching;
    /**
     * Starts at -1 so that the first computed percent, even 0, is always reported.
     */
    private float lastPercent = -1.0f;
    private AutoPasteRecyclerView.ScrollPercentListener percentListener;

    public AutoPasteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed through super as this list's own listener. A later setOnScrollListener call
        // replaces it, which stops both snapping and percent reports.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // Snaps only when no finger is down, so a paused drag is not moved under the user.
                if (state == SCROLL_STATE_IDLE && !touching) {
                    snap();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                onListScrolled(first);
            }
        });
    }

    public void setAlignItem(int alignItem) {
        this.alignItem = alignItem;
    }

    public int getAlignHeight() {
        return this.alignHeight;
    }

    public void setTopDraggable(boolean topDraggable) {
        this.topDraggable = topDraggable;
    }

    public void setOnScrollPercentChangeListener(AutoPasteRecyclerView.ScrollPercentListener listener) {
        this.percentListener = listener;
    }

    /** How far the first visible row is scrolled out at the top (its top, 0 or negative). */
    public int getFirstViewScrollTop() {
        View first = getChildAt(0);
        return first == null ? 0 : first.getTop();
    }

    /** Scroll offset within the aligned rows, or 1 (past them) when a later row is first. */
    private int alignedOffset(int first) {
        int offset = 0;
        // Adds the measured heights of the rows above the first visible one, then subtracts the
        // first child's top, which is 0 or negative. With heights 300 and 100, first 1 and top
        // -50, this gives 350.
        for (int i = 0; i < first && i < this.itemHeights.size(); i++) {
            offset += this.itemHeights.get(i);
        }
        return offset - getFirstViewScrollTop();
    }

    private void onListScrolled(int first) {
        if (getChildCount() == 0) {
            return;
        }
        // Measured lazily, while the aligned rows are on screen from row 0.
        if (first == 0 && this.alignHeight == 0) {
            this.itemHeights.clear();
            // Measures rows 0 to alignItem, or fewer if fewer are laid out. With rows of 300 and
            // 100 px, alignHeight becomes 400.
            for (int i = 0; i <= this.alignItem && i < getChildCount(); i++) {
                int h = getChildAt(i).getHeight();
                this.itemHeights.add(h);
                this.alignHeight += h;
            }
        }
        float percent;
        if (first <= this.alignItem && this.alignHeight != 0) {
            // Clamped to 1 and rounded to two places. An offset of 350 out of 400 gives 0.875,
            // which is reported as 0.88.
            percent = Math.round(100.0f * Math.min(1.0f, Math.abs(alignedOffset(first)) / (float) this.alignHeight)) / 100.0f;
        } else if (first > this.alignItem) {
            percent = 1.0f;
        } else {
            // The aligned rows are on top but not yet measured, so nothing is reported.
            return;
        }
        // Reported only when the rounded value changes.
        if (percent != this.lastPercent) {
            this.lastPercent = percent;
            if (this.percentListener != null) {
                this.percentListener.onPercentChanged(percent);
            }
        }
    }

    private void snap() {
        int first = getFirstVisiblePosition();
        // No snap without measured rows, or once the list has scrolled beyond them.
        if (getChildCount() == 0 || this.alignHeight == 0 || first > this.alignItem) {
            return;
        }
        int offset = Math.abs(alignedOffset(first));
        if (offset == 0 || offset >= this.alignHeight) {
            return;
        }
        // Past half goes on to the end of the aligned rows, otherwise back to their start.
        int dy = offset > this.alignHeight * 0.5f ? this.alignHeight - offset : -offset;
        // The duration is 1.5 ms per pixel, kept within 400 to 1000 ms. An offset of 350 out of
        // 400 snaps 50 px forward in 400 ms; an offset of 100 snaps 100 px back, also in 400 ms.
        smoothScrollBy(dy, Math.min(1000, Math.max(400, (int) (Math.abs(dy) * 1.5f))));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false on the down event means the list does not take this gesture. Its later
        // events then go elsewhere, and touching stays unchanged.
        if (getChildCount() > 0 && !this.topDraggable && getFirstVisiblePosition() == 0
                && e.getY() <= getChildAt(0).getBottom() && e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            this.touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.touching = false;
        }
        return super.onTouchEvent(e);
    }
}
