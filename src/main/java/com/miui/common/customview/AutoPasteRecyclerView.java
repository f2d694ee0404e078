/*
 * Snaps a leading block of items, positions 0 through alignItemIndex, so that the list rests
 * either at the block's start or fully past it. It also reports how far through that block the
 * list is. It needs a LinearLayoutManager. The heights of those items are measured while position
 * 0 is visible and summed into alignHeight, and the scroll offset is rebuilt from the stored
 * heights plus the first child's top. On finger lift, onTouchEvent picks a snap distance from the
 * fling velocity. When scrolling goes idle, the inner listener picks one again and posts it
 * through the handler to autoScrollBy. It also forwards every event to one external listener.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AutoPasteRecyclerView extends FirstTouchRecyclerView {
    /**
     * Sum of the measured heights of positions 0 to alignItemIndex; zero means not measured yet
     * and disables both snapping and percent reporting.
     */
    private int alignHeight;
    /**
     * Last adapter position inside the snapped block; init sets it to 1, so by default the block
     * is the first two items.
     */
    private int alignItemIndex;
    /**
     * Set by onScrolled when the tail of the list is laid out and the last child is flush with the
     * bottom; it forces the idle snap forward.
     */
    private boolean atBottom;
    /**
     * Snapping needs item count minus last visible position to be at least this; with the default
     * -1 that holds whenever an adapter is set.
     */
    private int deltaInvalidLastCount;
    /**
     * When true, flings faster than 1500 px/s skip the snap branches and get default fling
     * handling instead.
     */
    private boolean heavySlideNoAnim;
    /**
     * True between a press and its release or cancel; autoScrollBy does nothing meanwhile.
     */
    private boolean touching;
    /**
     * Measured heights of the block items in position order, used to turn the first visible
     * position into a pixel offset.
     */
    private ArrayList itemHeights;
    private Context context;
    private VelocityTracker velocityTracker;
    private ScrollPercentListener percentChangeListener;
    private RecyclerView.OnScrollListener externalScrollListener;
    private RecyclerView.OnScrollListener scrollListener;
    private Handler handler;
    private float downY;
    private float downRawY;
    private int pointerId;
    private int minFlingVelocity;
    private int marginTopPixel;
    private int maxFlingVelocity;
    /**
     * Milliseconds of smooth scroll per pixel, before the duration is clamped to 400..1000.
     */
    private float scrollSpeed=1.5f;
    /**
     * Last distance passed to smoothScrollBy; a request equal to it is skipped.
     */
    private int lastScrollDelta;
    /**
     * When false, touches on the first item while it is visible are not handled by this view.
     */
    private boolean topDraggable=false;

    public AutoPasteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touching = false;
        this.deltaInvalidLastCount = -1;
        this.itemHeights = new ArrayList();
        this.scrollListener = new AutoPasteRecyclerView.AutoPasteScrollListener();
        // Runs snap distances posted by the scroll listener; only what 104 with a nonzero arg1
        // leads to a scroll.
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case 104:
                        if (msg.arg1 != 0) {
                            AutoPasteRecyclerView.this.autoScrollBy(msg.arg1);
                        }

                        return;
                    default:
                }
            }
        };
        this.init();
    }

    private void init() {
        this.context = this.getContext();
        this.alignItemIndex = 1;
        this.maxFlingVelocity = ViewConfiguration.get(this.context).getScaledMaximumFlingVelocity();
        this.minFlingVelocity = ViewConfiguration.get(this.context).getScaledMinimumFlingVelocity();
        this.setBackground(new ColorDrawable(0));
        // The internal listener is added here directly, while setOnScrollListener is overridden to
        // only store a listener that this one forwards to, so it is never displaced.
        super.addOnScrollListener(this.scrollListener);
    }

    /**
     * Smooth-scrolls by dy over |dy| * scrollSpeed ms clamped to 400..1000: dy 200 gives 300,
     * raised to 400; dy 1000 gives 1500, capped at 1000. Skipped while touching, for zero, or when
     * dy equals the previous request.
     */
    public void autoScrollBy(int dy) {
        if (!this.touching) {
            if (dy != 0) {
                if (dy != lastScrollDelta) {
                    this.lastScrollDelta = dy;
                    this.smoothScrollBy(0, dy, null, Math.min(1000, Math.max(400, (int) (Math.abs(dy) * scrollSpeed))));
                }
            }
        }
    }

    public int getAlignHeight() {
        return this.alignHeight;
    }

    @Override
    public float getFirstY() {
        return this.downY;
    }

    public ArrayList<Integer> getItemHeightList() {
        return this.itemHeights;
    }

    /**
     * On press, records the positions and pointer id used later for velocity lookup and, if
     * position 0 is the first visible item, re-measures the block heights from the attached
     * children; release or cancel clears touching.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (this.getChildCount() == 0) {
            return super.onInterceptTouchEvent(e);
        } else {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                this.touching = true;
                this.downRawY = e.getRawY();
                this.downY = e.getY();
                this.pointerId = e.getPointerId(0);
                int firstItem = ((LinearLayoutManager) this.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstItem == 0) {
                    this.itemHeights.clear();
                    this.alignHeight = 0;

                    // Child indexes match positions here because position 0 is the first child;
                    // the loop stops early if fewer children are attached.
                    for (int alignIndex = 0; alignIndex < this.alignItemIndex + 1 && alignIndex < this.getChildCount(); ++alignIndex) {
                        int h = this.getChildAt(alignIndex).getHeight();
                        this.itemHeights.add(h);
                        this.alignHeight += h;
                    }
                }
            } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                this.touching = false;
            }

            return super.onInterceptTouchEvent(e);
        }
    }

    /**
     * Leaves the exact top and bottom edges to default handling. Otherwise it tracks velocity and,
     * on release while the block is partly scrolled, picks a snap distance and consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (this.getChildCount() == 0) {
            return super.onTouchEvent(e);
        } else {
            LinearLayoutManager lm = (LinearLayoutManager) this.getLayoutManager();
            int firstItem = lm.findFirstVisibleItemPosition();
            if (!topDraggable) {
                View ct = this.getChildAt(0);
                int st = ct.getHeight();
                // Raw screen Y is compared with the first child's span shifted down by
                // marginTopPixel; such touches return false so this view does not consume them.
                if (firstItem == 0 && e.getRawY() >= marginTopPixel && e.getRawY() <= ct.getTop() + st + marginTopPixel) {
                    if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                        this.touching = false;
                    }
                    return false;
                }
            }

            View fv = this.getChildAt(firstItem);
            // Position 0 is the first child here, so a top of 0 means the list rests at its very
            // start and needs no snap.
            if (firstItem == 0 && fv != null && fv.getTop() == 0) {
                if (MotionEvent.ACTION_UP == e.getAction() || MotionEvent.ACTION_CANCEL == e.getAction()) {
                    this.touching = false;
                }

                return super.onTouchEvent(e);
            } else {
                fv = this.getChildAt(this.getChildCount() - 1);
                // A last child flush with the bottom edge also falls back to default scrolling.
                if (fv != null && fv.getBottom() == this.getHeight()) {
                    if (MotionEvent.ACTION_UP == e.getAction() || MotionEvent.ACTION_CANCEL == e.getAction()) {
                        this.touching = false;
                    }

                    return super.onTouchEvent(e);
                } else {
                    if (this.velocityTracker == null) {
                        this.velocityTracker = VelocityTracker.obtain();
                    }

                    this.velocityTracker.addMovement(e);
                    switch(e.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            this.touching = false;
                            VelocityTracker velocityTracker = this.velocityTracker;
                            // Velocity is in pixels per second, capped at the system maximum fling
                            // speed; a negative vy means the finger moved up, scrolling content
                            // forward.
                            velocityTracker.computeCurrentVelocity(1000, (float) this.maxFlingVelocity);
                            float vy = velocityTracker.getYVelocity(this.pointerId);
                            int shownFirst = lm.findFirstVisibleItemPosition();
                            int lastItem = lm.findLastVisibleItemPosition();
                            boolean hasDelta;
                            if (this.getAdapter() != null && this.getAdapter().getItemCount() - lastItem >= this.deltaInvalidLastCount) {
                                hasDelta = true;
                            } else {
                                hasDelta = false;
                            }

                            // Snap only while the first visible position lies inside the block and
                            // the block height is known.
                            if (shownFirst <= this.alignItemIndex && this.alignHeight != 0 && hasDelta) {
                                int offset = 0;

                                // offset becomes minus the pixels scrolled into the block: with
                                // heights [300, 200], first visible position 1 and first child top
                                // -50, offset is -300 - 50 = -350, so 350 of alignHeight 500.
                                for (int alignChildHeight = 0; alignChildHeight < shownFirst && alignChildHeight < this.itemHeights.size(); ++alignChildHeight) {
                                    offset -= (Integer) this.itemHeights.get(alignChildHeight);
                                }

                                offset += this.getChildAt(0).getTop();
                                int alignChildHeight1 = this.alignHeight;
                                int dy;
                                // A moderate upward fling finishes forward once more than 2% of
                                // the block is scrolled, e.g. 350 > 10 gives dy 500 - 350 = 150;
                                // otherwise it scrolls back by |offset|.
                                if (vy > -1500.0F && vy < (float) (-this.minFlingVelocity)) {
                                    if ((float) Math.abs(offset) > (float) alignChildHeight1 * 0.02F) {
                                        dy = alignChildHeight1 - Math.abs(offset);
                                    } else {
                                        dy = -Math.abs(offset);
                                    }

                                    this.autoScrollBy(dy);
                                    return true;
                                } else if (vy > -2.14748365E9F && vy < -1500.0F && !this.heavySlideNoAnim) {
                                    this.autoScrollBy(alignChildHeight1 - Math.abs(offset));
                                    return true;
                                } else if (vy < 1500.0F && vy > (float) this.minFlingVelocity) {
                                    if ((float) Math.abs(offset) > (float) alignChildHeight1 * 0.98F) {
                                        dy = alignChildHeight1 - Math.abs(offset);
                                    } else {
                                        dy = -Math.abs(offset);
                                    }

                                    this.autoScrollBy(dy);
                                    return true;
                                } else if (vy < 2.14748365E9F && vy > 1500.0F && !this.heavySlideNoAnim) {
                                    this.autoScrollBy(-Math.abs(offset));
                                    return true;
                                } else if ((float) Math.abs(vy) < (float) this.minFlingVelocity) {
                                    if (e.getRawY() < this.downRawY) {
                                        if ((float) Math.abs(offset) > (float) alignChildHeight1 * 0.02F) {
                                            this.autoScrollBy(alignChildHeight1 - Math.abs(offset));
                                        } else {
                                            this.autoScrollBy(-Math.abs(offset));
                                        }
                                    } else if ((float) Math.abs(offset) > (float) alignChildHeight1 * 0.98F) {
                                        this.autoScrollBy(alignChildHeight1 - Math.abs(offset));
                                    } else {
                                        this.autoScrollBy(-Math.abs(offset));
                                    }

                                    return true;
                                }
                            }

                            // Reached when no snap branch returns, e.g. a fast fling with
                            // heavySlideNoAnim; the tracker is released and default fling handling
                            // runs.
                            if (this.velocityTracker != null) {
                                this.velocityTracker.clear();
                                this.velocityTracker.recycle();
                                this.velocityTracker = null;
                            }
                    }

                    return super.onTouchEvent(e);
                }
            }
        }
    }

    public void setAlignHeight(int alignHeight) {
        this.alignHeight = alignHeight;
    }

    public void setAlignItemIndex(int alignItemIndex) {
        this.alignItemIndex = alignItemIndex;
    }

    public void setDeltaInvalidLastCount(int deltaInvalidLastCount) {
        this.deltaInvalidLastCount = deltaInvalidLastCount;
    }

    public void setHeavySlideNoAnim(boolean b) {
        this.heavySlideNoAnim = b;
    }

    /**
     * Copies the given heights into the existing list, replacing any that were measured on touch
     * or scroll.
     */
    public void setItemHeightList(List<Integer> heightList) {
        this.itemHeights.clear();
        this.itemHeights.addAll(heightList);
    }

    public void setMarginTopPixel(int p) {
        this.marginTopPixel = p;
    }

    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener l) {
        this.externalScrollListener = l;
    }

    public void setOnScrollPercentChangeListener(ScrollPercentListener listener) {
        this.percentChangeListener = listener;
    }


    public void setTopDraggable(boolean topDraggable) {
        this.topDraggable = topDraggable;
    }

    /**
     * Reads and updates the outer view's fields directly; lastPercent starts at -1 so the first
     * computed fraction is always reported.
     */
    private class AutoPasteScrollListener extends RecyclerView.OnScrollListener {
        private float lastPercent;
        final AutoPasteRecyclerView owner;

        private AutoPasteScrollListener() {
            this.owner = AutoPasteRecyclerView.this;
            this.lastPercent = -1.0F;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (this.owner.getChildCount() == 0) {

            } else {
                // newState 0 is SCROLL_STATE_IDLE; the snap is chosen only once motion stops, with
                // the same block and hasDelta checks as the touch path.
                if (newState == 0) {
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int shownFirst = lm.findFirstVisibleItemPosition();
                    int lastItem = lm.findLastVisibleItemPosition();
                    boolean hasDelta;
                    if (this.owner.getAdapter() != null && this.owner.getAdapter().getItemCount() - lastItem >= this.owner.deltaInvalidLastCount) {
                        hasDelta = true;
                    } else {
                        hasDelta = false;
                    }

                    if (shownFirst <= this.owner.alignItemIndex && this.owner.alignHeight != 0 && hasDelta) {
                        int offset = 0;

                        for (int alignChildHeight = 0; alignChildHeight < shownFirst && alignChildHeight < this.owner.itemHeights.size(); ++alignChildHeight) {
                            offset -= (Integer) this.owner.itemHeights.get(alignChildHeight);
                        }

                        offset += this.owner.getChildAt(0).getTop();
                        int alignChildHeight1 = this.owner.alignHeight;
                        // Once scrolling stops, snap either past the aligned area or back to its start
                        Message msg = this.owner.handler.obtainMessage();
                        msg.what = 104;
                        msg.arg1 = alignChildHeight1 - Math.abs(offset);
                        // Past the midpoint, or at the list bottom, the snap goes forward:
                        // |offset| 350 of 500 exceeds 250 and gives arg1 150, while |offset| 100
                        // gives -100, back to the start.
                        if ((float) Math.abs(offset) > (float) alignChildHeight1 * 0.5F || this.owner.atBottom) {
                            msg.arg1 = alignChildHeight1 - Math.abs(offset);
                        } else {
                            msg.arg1 = -Math.abs(offset);
                        }

                        // Front of the queue so the snap runs ahead of other pending messages;
                        // autoScrollBy still ignores it while a finger is down.
                        this.owner.handler.sendMessageAtFrontOfQueue(msg);
                    }
                }

                if (this.owner.externalScrollListener != null) {
                    this.owner.externalScrollListener.onScrollStateChanged(recyclerView, newState);
                }

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (this.owner.getChildCount() < 1) {

            } else {
                View lastChild = this.owner.getChildAt(this.owner.getChildCount() - 1);
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int currentChild = recyclerView.getChildCount();
                int shownFirst = lm.findFirstVisibleItemPosition();
                int itemCount = lm.getItemCount();
                // Measures the block heights lazily the first time position 0 is the first visible
                // item while alignHeight is still zero.
                if (shownFirst == 0 && this.owner.alignHeight == 0) {
                    this.owner.itemHeights.clear();

                    for (int alignIndex = 0; alignIndex < this.owner.alignItemIndex + 1 && alignIndex < this.owner.getChildCount(); ++alignIndex) {
                        int h = this.owner.getChildAt(alignIndex).getHeight();
                        this.owner.itemHeights.add(h);
                        this.owner.alignHeight += h;
                    }
                }

                // Visible child count plus first visible position equals the item count only when
                // the tail of the list is laid out.
                if (currentChild + shownFirst == itemCount && lastChild != null && lastChild.getBottom() == this.owner.getHeight()) {
                    this.owner.atBottom = true;
                } else {
                    this.owner.atBottom = false;
                }

                int offset;
                int alignChildHeight;
                if (shownFirst <= this.owner.alignItemIndex && this.owner.alignHeight != 0) {
                    offset = 0;

                    for (alignChildHeight = 0; alignChildHeight < shownFirst && alignChildHeight < this.owner.itemHeights.size(); ++alignChildHeight) {
                        offset -= (Integer) this.owner.itemHeights.get(alignChildHeight);
                    }

                    RecyclerView.ViewHolder fh = recyclerView.findViewHolderForLayoutPosition(0);
                    if (fh != null) {
                        offset += fh.itemView.getTop();
                        alignChildHeight = this.owner.alignHeight;
                        // Fraction of the block scrolled, rounded to two decimals, e.g. |offset|
                        // 350 of 500 gives 0.7; computed only while position 0 has a laid-out
                        // holder and reported only when it changes.
                        float f = Math.round(1.0F * (float) Math.abs(offset) / (float) alignChildHeight * 100.0F) / 100.0F;
                        if (f != this.lastPercent) {
                            this.lastPercent = f;
                            if (this.owner.percentChangeListener != null) {
                                this.owner.percentChangeListener.onPercentChanged(f);
                            }
                        }
                    }
                } else if (shownFirst > this.owner.alignItemIndex && this.lastPercent < 1.0F) {
                    this.lastPercent = 1.0F;
                    if (this.owner.percentChangeListener != null) {
                        this.owner.percentChangeListener.onPercentChanged(this.lastPercent);
                    }
                }

                if (this.owner.externalScrollListener != null) {
                    this.owner.externalScrollListener.onScrolled(recyclerView, dx, dy);
                }

            }
        }
    }

    public interface ScrollPercentListener {
        void onPercentChanged(float percent);
    }
}
