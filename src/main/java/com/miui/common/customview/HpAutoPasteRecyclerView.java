/*
 * A grid RecyclerView that snaps scrolling so a leading block of rows, from position 0 through
 * alignItemIndex, ends up either fully shown or fully scrolled past, and reports how far into that
 * block the list has scrolled. recordItemHeights measures the block into mitemHeights and
 * alignHeight when a touch starts at the top. onTouchEvent picks a snap target from the release
 * velocity, and the internal scroll listener picks one when scrolling goes idle. Both send the
 * distance to autoScrollBy, which ignores requests while a finger is down. The same listener
 * computes the 0 to 1 percent for OnScrollPercentChangeListener and forwards every callback to the
 * client's listener.
 */
package com.miui.common.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HpAutoPasteRecyclerView extends FirstTouchRecyclerView {

    /**
     * Message code that mainHandler turns into an autoScrollBy call with arg1 as the distance.
     */
    private static final int AUTO_SCROLL_MSG = 104;
    /**
     * Percent reported once the first visible position is past the aligned block.
     */
    private static final float MAX_PERCENT = 1.0f;
    /**
     * Pointer whose Y velocity is read on release; set from pointer index 0 at ACTION_DOWN.
     */
    private int activePointerId;
    /**
     * Summed pixel height of items 0..alignItemIndex; 0 turns off snapping and percent reporting.
     */
    private int alignHeight;
    /**
     * Adapter position of the last item in the aligned block, computed from a row count by
     * setAlignItemIndex.
     */
    private int alignItemIndex;
    /**
     * True when the last adapter item is laid out with its bottom at this view's bottom edge; an
     * idle snap then always goes forward.
     */
    private boolean atBottom;
    private AccessibilityManager mAccessibilityManager;
    /**
     * Milliseconds of smooth-scroll time per pixel, before clamping to 400..1000 ms.
     */
    private float mAutoScrollFactor = 1.5f;
    private Context mContext;
    private int mMaxFlingVelocity;
    private int mMinFlingVelocity;
    /**
     * When true, fast flings above 1500 px/s get no snap and fall through to normal fling
     * handling.
     */
    private boolean mNoAnimSlide = false;
    private VelocityTracker mVelocityTracker;
    private Handler mainHandler;
    /**
     * Entry i is the measured height of the item at adapter position i; used to turn a
     * first-visible position into a scroll offset.
     */
    private ArrayList<Integer> mitemHeights;
    /**
     * Client listener; it receives callbacks through AutoPasteScrollListener rather than being
     * registered directly.
     */
    private RecyclerView.OnScrollListener onScrollListener;
    private OnScrollPercentChangeListener percentChangeListener;
    /**
     * Last distance passed to smoothScrollBy; a new request with the same value is dropped.
     */
    private int scrollDistance;
    private AutoPasteScrollListener scrollListener;
    private boolean topDraggable;
    private float currentY;
    private float firstY;
    /**
     * Set at ACTION_DOWN and cleared at up or cancel.
     */
    private boolean touching;

    public interface OnScrollPercentChangeListener {
        void onPercentChanged(float percent);
    }

    private class AutoPasteScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Last percent sent; -1 guarantees the first computed value is reported.
         */
        private float currentPercent;

        private AutoPasteScrollListener() {
            this.currentPercent = -1.0f;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (getChildCount() == 0) {
                return;
            }
            // Scrolled distance into the block is minus the heights of the items above the first
            // visible one, plus that child's top. With heights 200 and 300, first visible 1 and
            // top -50, it is 250 of 500.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int firstVisible = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstVisible <= alignItemIndex && alignHeight != 0) {
                    int offset = 0;
                    for (int index = 0; index < firstVisible && index < mitemHeights.size(); index++) {
                        offset -= mitemHeights.get(index).intValue();
                    }
                    int scrolled = offset + getChildAt(0).getTop();
                    int height = alignHeight;
                    Message message = mainHandler.obtainMessage();
                    message.what = AUTO_SCROLL_MSG;
                    message.arg1 = height - Math.abs(scrolled);
                    // Snap back to the top unless more than half of the aligned area is scrolled or the list is at its end
                    if (!(Math.abs(scrolled) > height * 0.5f) && !atBottom) {
                        message.arg1 = -Math.abs(scrolled);
                    } else {
                        message.arg1 = height - Math.abs(scrolled);
                    }
                    // Posted at the front so the snap runs before other queued work; autoScrollBy
                    // still drops it if a new touch has begun.
                    mainHandler.sendMessageAtFrontOfQueue(message);
                }
            }
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (getChildCount() < 1) {
                return;
            }
            // With accessibility enabled, scrolling can happen without a touch, so the block is
            // measured here while alignHeight is still 0.
            if (mAccessibilityManager.isEnabled() && alignHeight == 0) {
                recordItemHeights();
            }
            View lastChild = getChildAt(getChildCount() - 1);
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int childCount = recyclerView.getChildCount();
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            // Counts visible children from the first visible position; both conditions must hold
            // to count as the end of the list.
            if (childCount + firstVisible == layoutManager.getItemCount()
                    && lastChild != null && lastChild.getBottom() == getHeight()) {
                atBottom = true;
            } else {
                atBottom = false;
            }
            if (firstVisible <= alignItemIndex && alignHeight != 0) {
                int offset = 0;
                for (int index = 0; index < firstVisible && index < mitemHeights.size(); index++) {
                    offset -= mitemHeights.get(index).intValue();
                }
                int top = layoutManager.getChildAt(0).getTop();
                getChildAt(0).getLocationInWindow(new int[]{0, 0});
                // Rounded to two decimals so tiny scrolls don't refire the listener. 123 of 500
                // gives 0.246, reported as 0.25.
                float percent = Math.round(Math.abs(offset + top) * 1.0f / alignHeight * 100.0f) / 100.0f;
                if (percent != currentPercent) {
                    currentPercent = percent;
                    if (percentChangeListener != null) {
                        percentChangeListener.onPercentChanged(percent);
                    }
                }
            } else if (firstVisible > alignItemIndex && currentPercent < MAX_PERCENT) {
                currentPercent = MAX_PERCENT;
                if (percentChangeListener != null) {
                    percentChangeListener.onPercentChanged(currentPercent);
                }
            }
            if (onScrollListener != null) {
                onScrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
    }

    /**
     * Measures only when position 0 is first visible, so child index i matches adapter position i.
     * It stops at alignItemIndex or at the last laid-out child, whichever comes first.
     */
    private void recordItemHeights() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if ((layoutManager instanceof GridLayoutManager) && ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0) {
            this.mitemHeights.clear();
            this.alignHeight = 0;
            for (int i = 0; i < this.alignItemIndex + 1 && i < getChildCount(); i++) {
                int itemHeight = getChildAt(i).getHeight();
                this.mitemHeights.add(Integer.valueOf(itemHeight));
                this.alignHeight = itemHeight + this.alignHeight;
            }
        }
    }

    /**
     * Drops requests while a finger is down. Duration is |distance| times mAutoScrollFactor
     * clamped to 400..1000 ms: 200 px gives 400 ms, 500 px gives 750 ms, 800 px gives 1000 ms.
     */
    public void autoScrollBy(int distance) {
        if (this.touching) {
            return;
        }
        if (distance == 0 || distance == this.scrollDistance) {
        } else {
            this.scrollDistance = distance;
            smoothScrollBy(0, distance, null, Math.min(1000, Math.max(400, (int) (Math.abs(distance) * this.mAutoScrollFactor))));
        }
    }

    public int getAlignHeight() {
        return this.alignHeight;
    }

    @Override
    public float getFirstY() {
        return this.firstY;
    }

    /**
     * Returns the live list, so a caller's changes alter later offset sums.
     */
    public ArrayList<Integer> getItemHeightList() {
        return this.mitemHeights;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (getChildCount() == 0) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        // touching blocks autoScrollBy until up or cancel.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.touching = true;
            this.currentY = motionEvent.getY();
            this.firstY = motionEvent.getY();
            this.activePointerId = motionEvent.getPointerId(0);
            // Remeasures at each touch so the release snap in onTouchEvent works from current
            // heights.
            recordItemHeights();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            this.touching = false;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (getChildCount() == 0) {
            return super.onTouchEvent(motionEvent);
        }
        GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        // Unless topDraggable is set, a touch over the first item while it is visible is not
        // consumed. Down, up and cancel clear touching, so auto scrolls can still run.
        if (!this.topDraggable) {
            View firstChild = getChildAt(0);
            int height = firstChild.getHeight();
            if (firstVisible == 0 && motionEvent.getY() >= 0.0f && motionEvent.getY() <= height + firstChild.getTop()) {
                int rejectedAction = motionEvent.getAction();
                if (rejectedAction == MotionEvent.ACTION_DOWN || rejectedAction == MotionEvent.ACTION_UP || rejectedAction == MotionEvent.ACTION_CANCEL) {
                    this.touching = false;
                }
                return false;
            }
        }
        // Child index is taken from the adapter position. When position 0 sits exactly at the top,
        // nothing is scrolled into the block and normal handling applies.
        View child = getChildAt(firstVisible);
        if (firstVisible == 0 && child != null && child.getTop() == 0) {
            if (MotionEvent.ACTION_UP == motionEvent.getAction() || MotionEvent.ACTION_CANCEL == motionEvent.getAction()) {
                this.touching = false;
            }
            return super.onTouchEvent(motionEvent);
        }
        if (this.mVelocityTracker == null) {
            this.mVelocityTracker = VelocityTracker.obtain();
        }
        this.mVelocityTracker.addMovement(motionEvent);
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cleared before any snap, because autoScrollBy ignores calls while touching is true.
            this.touching = false;
            VelocityTracker tracker = this.mVelocityTracker;
            // Units of 1000 give pixels per second, capped at the maximum fling speed. A negative
            // Y velocity means the finger moved up, toward later items.
            tracker.computeCurrentVelocity(1000, this.mMaxFlingVelocity);
            float yVelocity = tracker.getYVelocity(this.activePointerId);
            int firstVisibleNow = layoutManager.findFirstVisibleItemPosition();
            if (firstVisibleNow <= this.alignItemIndex && this.alignHeight != 0) {
                int offset = 0;
                for (int index = 0; index < firstVisibleNow && index < this.mitemHeights.size(); index++) {
                    offset -= this.mitemHeights.get(index).intValue();
                }
                int scrolled = offset + getChildAt(0).getTop();
                int height = this.alignHeight;
                // Snap to either end of the aligned area depending on fling direction and speed
                if (yVelocity > -1500.0f && yVelocity < -this.mMinFlingVelocity) {
                    if (Math.abs(scrolled) > height * 0.02f) {
                        autoScrollBy(height - Math.abs(scrolled));
                    } else {
                        autoScrollBy(-Math.abs(scrolled));
                    }
                    return true;
                }
                // Fast upward fling always goes to the end of the block unless mNoAnimSlide is
                // set.
                if (yVelocity > -2.1474836E9f && yVelocity < -1500.0f && !this.mNoAnimSlide) {
                    autoScrollBy(height - Math.abs(scrolled));
                    return true;
                }
                // Moderate downward fling: only more than 98% scrolled goes forward; anything less
                // returns to the top.
                if (yVelocity < 1500.0f && yVelocity > this.mMinFlingVelocity) {
                    if (Math.abs(scrolled) > height * 0.98f) {
                        autoScrollBy(height - Math.abs(scrolled));
                    } else {
                        autoScrollBy(-Math.abs(scrolled));
                    }
                    return true;
                }
                // Fast downward fling always returns to the top unless mNoAnimSlide is set.
                if (yVelocity < 2.1474836E9f && yVelocity > 1500.0f && !this.mNoAnimSlide) {
                    autoScrollBy(-Math.abs(scrolled));
                    return true;
                }
                // Slow release: direction comes from the Y at release compared with the Y at
                // ACTION_DOWN, then the same 2% or 98% thresholds as the flings apply.
                if (Math.abs(yVelocity) > 0.0f && Math.abs(yVelocity) < this.mMinFlingVelocity) {
                    if (motionEvent.getY() < this.currentY) {
                        if (Math.abs(scrolled) > height * 0.02f) {
                            autoScrollBy(height - Math.abs(scrolled));
                        } else {
                            autoScrollBy(-Math.abs(scrolled));
                        }
                    } else if (Math.abs(scrolled) > height * 0.98f) {
                        autoScrollBy(height - Math.abs(scrolled));
                    } else {
                        autoScrollBy(-Math.abs(scrolled));
                    }
                    return true;
                }
            }
            // Reached only when no snap was chosen; the tracker is released and the event goes to
            // normal RecyclerView handling.
            VelocityTracker velocityTracker = this.mVelocityTracker;
            if (velocityTracker != null) {
                velocityTracker.clear();
                this.mVelocityTracker.recycle();
                this.mVelocityTracker = null;
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setAlignHeight(int alignHeight) {
        this.alignHeight = alignHeight;
    }

    /**
     * Converts a row number to an adapter position by adding spanCount / spanSize for each row.
     * With span count 4 and full-width items, row 1 gives position 2; with single-span items it
     * gives position 8.
     */
    public void setAlignItemIndex(int alignRow) {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
        int position = 0;
        // The stored index is an adapter position accumulated over alignRow + 1 steps, not alignRow itself.
        for (int i = 0; i <= alignRow; i++) {
            // Span size is looked up at the position reached so far, so mixed span sizes are
            // handled row by row.
            position += gridLayoutManager.getSpanCount() / gridLayoutManager.getSpanSizeLookup().getSpanSize(position);
        }
        this.alignItemIndex = position;
    }

    public void setHeavySlideNoAnim(boolean noAnim) {
        this.mNoAnimSlide = noAnim;
    }

    public void setItemHeightList(List<Integer> list) {
        this.mitemHeights.clear();
        this.mitemHeights.addAll(list);
    }

    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    public void setOnScrollPercentChangeListener(OnScrollPercentChangeListener onScrollPercentChangeListener) {
        this.percentChangeListener = onScrollPercentChangeListener;
    }

    public void setTopDraggable(boolean draggable) {
        this.topDraggable = draggable;
    }

    public HpAutoPasteRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.topDraggable = false;
        this.touching = false;
        this.mitemHeights = new ArrayList<>();
        this.scrollListener = new AutoPasteScrollListener();
        this.atBottom = false;
        // No-arg Handler binds to the constructing thread's Looper and only handles
        // AUTO_SCROLL_MSG.
        this.mainHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what != AUTO_SCROLL_MSG) {
                    return;
                }
                HpAutoPasteRecyclerView.this.autoScrollBy(message.arg1);
            }
        };
        initView();
    }

    private void initView() {
        Context context = getContext();
        this.mContext = context;
        this.alignItemIndex = 0;
        this.mMaxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        this.mMinFlingVelocity = ViewConfiguration.get(this.mContext).getScaledMinimumFlingVelocity();
        setBackground(new ColorDrawable(0));
        // Registered through super so it is added alongside other listeners; setOnScrollListener
        // is overridden and would only store it.
        super.addOnScrollListener(this.scrollListener);
        this.mAccessibilityManager = (AccessibilityManager) this.mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }
}
