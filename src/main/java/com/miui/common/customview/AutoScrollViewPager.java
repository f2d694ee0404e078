/*
 * Turns pages with a Runnable that reposts itself on the view's message queue. startAutoScroll and
 * stopAutoScroll set the autoScrolling flag and clear pending posts, so only one chain runs at a
 * time. Each run moves one page and posts itself again after the interval.
 */
package com.miui.common.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A pager that turns to its next page every interval while auto scroll runs. Without border
 * animation the turn from the last page back to the first is not animated.
 */
public class AutoScrollViewPager extends ViewPager {
    /**
     * Milliseconds between turns.
     */
    private long interval = 3000L;
    private boolean borderAnimation = true;
    private boolean autoScrolling;
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // The chain ends here without reposting. After a stop, or with fewer than two pages,
            // turns resume only through another startAutoScroll.
            if (!autoScrolling || adapter == null || adapter.getCount() < 2) {
                return;
            }
            int next = getCurrentItem() + 1;
            // Wraps around: with 3 pages, page 2 moves on to page 0.
            if (next >= adapter.getCount()) {
                setCurrentItem(0, borderAnimation);
            } else {
                setCurrentItem(next, true);
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    /**
     * The first turn comes after the delay, the later ones after the interval.
     */
    public void startAutoScroll(int delay) {
        autoScrolling = true;
        // Clears any pending run first, so repeated starts do not run two chains at once.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, delay);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        removeCallbacks(scrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending turn but leaves autoScrolling set. After the view is attached again,
        // turns resume only once startAutoScroll runs again.
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
