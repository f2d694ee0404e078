/*
 * Hosts a main RecyclerView whose height the user can stretch, up to a computed expandedHeight, by
 * dragging down from on or below the top view while the content sits at the top. After the first
 * layout, a one-shot listener records the list's height, derives expandedHeight from the grid
 * rows, and clamps or collapses the list. On release, a 200 ms linear ValueAnimator drives the
 * height to expandedHeight. ScrollAnimationEndListener then switches the list to wrap content,
 * using the static accessors to reach this view's private fields. Touch and scroll callbacks also
 * keep a scroll state of 0, 1 or 2, and a delayed handler message returns it to 0 once scrolling
 * stops.
 */
package com.miui.soltezo.windowmanager;

import app.dock.ScrollAnimatorListener;
import privitor.PriviTorManager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zenneto.ZenneToStatus;

import com.miui.gamebooster.model.ActiveNewModel;
import com.miui.soltezo.model.FunctionItem;

import flags.DebugFlags;

import soltezo.tools.FunctionIds;

import soltezo.ui.AppAdapter;

import java.lang.reflect.Method;

import miuix.core.widget.NestedScrollView;
import com.miui.securitycenter.R;

public class GbNestedScrollView extends NestedScrollView {
    private static final String TAG = "GbNestedScrollView";

    private View topView;
    private View shoulderView;
    private View gameModeView;
    private RecyclerView mainRecyclerView;
    private RecyclerView informationRecyclerView;
    /**
     * Base height of the main list for drag resizing; move events do not change it, so each move
     * sets the height to base plus the total drag.
     */
    private int currentHeight;
    private boolean touchDown = false;

    /**
     * 0 is idle, 1 is scrolling with a finger down, and 2 is scrolling after release; it is set by
     * onScrollChanged and by the idle check.
     */
    private int scrollState = 0;
    /**
     * Row heights and spacings used to estimate expandedHeight; they start from dimension
     * resources and the heights grow to the tallest child seen.
     */
    private int firstColumnHeight;
    private int firstColumnSpacing;
    private int secondColumnHeight;
    private int secondColumnSpacing;
    /**
     * Target height the list expands to; measureRecyclerHeights adds to it row by row.
     */
    private int expandedHeight;
    /**
     * True while the current gesture is a downward drag, and required at release to start the
     * expand animation.
     */
    private boolean expanding = false;
    /**
     * Whether the gesture began on or below the top view; only such gestures can resize the list.
     */
    private boolean touchInside;
    private float touchStartY;
    private float startScrollY;
    private float interceptStartX;
    private float interceptStartY;
    private float dragDelta;
    private boolean expandFunction;
    /**
     * A positive value overrides the measured height in the first layout pass, while -1 leaves it
     * unused.
     */
    private int collapseHeight = -1;

    // Marks the scroll as idle once the position stops changing between two checks.
    private final Handler scrollHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // Integer.MIN_VALUE never equals a real scroll position, so the first check after a reset
        // always reschedules instead of declaring idle.
        private int lastScrollY = Integer.MIN_VALUE;

        public boolean handleMessage(Message message) {
            if (message.what != 1) {
                return false;
            }

            int scrollY = GbNestedScrollView.this.getScrollY();
            // Idle needs both no finger down and the same scroll position across an 80 ms
            // interval; for example, readings of 120 then 120 with the finger up give state 0,
            // while 120 then 95 schedules another check.
            if (!GbNestedScrollView.this.touchDown && lastScrollY == scrollY) {
                lastScrollY = Integer.MIN_VALUE;
                GbNestedScrollView.this.setScrollState(0);
            } else {
                lastScrollY = scrollY;
                GbNestedScrollView.this.postScrollCheck();
            }
            return true;
        }
    });

    public GbNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These static accessors let ScrollAnimationEndListener update this view's private fields.
     */
    static void setCurrentHeight(GbNestedScrollView view, int height) {
        view.currentHeight = height;
    }

    static int fetchMainViewHeight(GbNestedScrollView view) {
        return view.getMainViewHeight();
    }

    static void triggerTopMargin(GbNestedScrollView view) {
        view.applyFixedTopMargin();
    }

    static void setTouchInside(GbNestedScrollView view, boolean touchInside) {
        view.touchInside = touchInside;
    }

    static void setExpandFunction(GbNestedScrollView view, boolean expandFunction) {
        view.expandFunction = expandFunction;
    }

    /**
     * Returns the explicit layout height when it is positive; WRAP_CONTENT (-2), MATCH_PARENT (-1)
     * or 0 fall back to this scroll view's own height, and missing params fall back to
     * currentHeight.
     */
    private int getMainViewHeight() {
        ViewGroup.LayoutParams layoutParams = mainRecyclerView.getLayoutParams();
        if (layoutParams == null) {
            return currentHeight;
        }
        int height = layoutParams.height;
        return height > 0 ? height : getHeight();
    }

    /**
     * Truncates the animated float, so 512.7 becomes a height of 512.
     */
    public void onAnimationUpdate(ValueAnimator animator) {
        Object animatedValue = animator.getAnimatedValue();
        setMainViewHeight((int) ((Float) animatedValue).floatValue());
    }

    /**
     * When true, the first layout pass clamps the list to expandedHeight whatever its measured
     * size.
     */
    private boolean heightAnimating;
    private void refetchShoulderView() {
        // Skips when the list is missing, or when ZenneToStatus is not enabled and size compat is
        // not supported either.
        if (mainRecyclerView == null || !ZenneToStatus.getInstance().isEnabled() && !PriviTorManager.isSizeCompatSupported()) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = mainRecyclerView.getLayoutManager();
        RecyclerView.Adapter<?> adapter = mainRecyclerView.getAdapter();
        if (layoutManager == null || !(adapter instanceof AppAdapter)) {
            return;
        }

        // Only attached children are scanned, and each child index is also used as the adapter
        // position.
        int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Object item = ((AppAdapter) adapter).getItem(i);
            if (item instanceof FunctionItem && (((FunctionItem) item).getFunctionId() == FunctionIds.SHOULDER_KEY_ID || ((FunctionItem) item).getFunctionId() == FunctionIds.SHOULDER_KEY_ALT_ID)) {
                // The loop stops at the first match of either kind, so one call sets at most one
                // of shoulderView and gameModeView.
                shoulderView = layoutManager.getChildAt(i);
                break;
            }
            if (item instanceof ActiveNewModel && (((FunctionItem) item).getFunctionId() == FunctionIds.SHOULDER_KEY_ID || ((FunctionItem) item).getFunctionId() == FunctionIds.SHOULDER_KEY_ALT_ID)) {
                shoulderView = layoutManager.getChildAt(i);
                break;
            }
            if (item instanceof FunctionItem && ((FunctionItem) item).getFunctionId() == FunctionIds.GAME_MODE_ID) {
                gameModeView = layoutManager.getChildAt(i);
                break;
            }
            if (item instanceof ActiveNewModel && ((ActiveNewModel) item).getFunctionId() == FunctionIds.GAME_MODE_ID) {
                gameModeView = layoutManager.getChildAt(i);
                break;
            }
        }
        Log.i(TAG, "refetchShoulderView: " + shoulderView);
    }

    private void postScrollCheck() {
        // Removing pending checks first keeps a single idle check queued, so rapid scroll changes
        // keep pushing it back by 80 ms.
        scrollHandler.removeMessages(1);
        scrollHandler.sendEmptyMessageDelayed(1, 80L);
    }

    private void applyFixedTopMargin() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
        // Called after the expand animation, so the top view ends with the fixed gb_depth_300 top
        // margin.
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.gb_depth_300);
        topView.setLayoutParams(layoutParams);
    }

    private void setScrollState(int newState) {
        // Repeats of the same state are ignored.
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchInside = false;
                expanding = false;
                // Expansion is allowed only when the gesture starts with the content scrolled to
                // the very top, that is, startScrollY of 0.
                startScrollY = (float) getScrollY();
                Rect rect = new Rect();
                readBoundsOnScreen(this.topView, rect);
                // A touch counts when it lands within the top view's screen bounds or anywhere
                // below its bottom edge. If the reflective lookup fails, the rect stays empty with
                // bottom 0, so any touch with a positive raw Y counts.
                touchInside = rect.contains((int) ev.getRawX(), (int) ev.getRawY()) || (float) rect.bottom < ev.getRawY();
                if (touchInside) {
                    touchStartY = ev.getRawY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Without a recorded start position (still 0) the move cannot be measured, so it
                // is ignored.
                if (!touchInside || touchStartY <= 0.0f) {
                    break;
                }

                // Once the list has reached expandedHeight, dragging no longer resizes it and
                // normal scrolling proceeds.
                if (currentHeight >= expandedHeight) {
                    break;
                }

                dragDelta = ev.getRawY() - touchStartY;
                expanding = dragDelta > 0.0f;

                if (dragDelta > 0.0f && startScrollY == 0.0f) {
                    // The height is base plus total drag since the down event; for example,
                    // currentHeight 400 and a 150 px pull give 550.
                    setMainViewHeight((int) ((float) currentHeight + dragDelta));
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing a downward drag that began at the top finishes the expansion by
                // animation. The start value is read back from the layout params, so the animation
                // continues from the dragged height.
                if (touchInside && expanding && startScrollY == 0.0f && currentHeight < expandedHeight) {
                    currentHeight = getMainViewHeight();
                    ValueAnimator animator = ValueAnimator.ofFloat(
                            currentHeight,
                            (float) expandedHeight);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration(200);
                    animator.addUpdateListener(new ScrollAnimatorListener(this));
                    animator.addListener(new ScrollAnimationEndListener(this));
                    animator.start();
                }
                // Runs for every up or cancel, whether expanding or not, so touchDown is always
                // cleared.
                handleTouchUp(ev);
                break;
        }
        // Events are always passed on, so the scroll view and its children still see the gesture
        // during a resize.
        return super.dispatchTouchEvent(ev);
    }

    // Calls the hidden View#getBoundsOnScreen through reflection.
    public void readBoundsOnScreen(View view, Rect bounds) {
        try {
            Method method = View.class.getDeclaredMethod("getBoundsOnScreen", Rect.class);
            method.setAccessible(true);
            method.invoke(view, bounds);
        } catch (Exception e) {
            Log.e(TAG, "getBoundsOnScreen error " + e);
        }
    }

    public View getGameModeView() {
        return this.gameModeView;
    }

    /**
     * Refreshes the lookup first, then scrolls so the shoulder view's bottom is shown; for
     * example, height 1000, bottom 1300 and padding 40 scroll to y 340.
     */
    public View getShoulderView() {
        refetchShoulderView();
        if (shoulderView != null && getHeight() < this.shoulderView.getBottom()) {
            scrollTo(0, this.shoulderView.getBottom() - getHeight() + getPaddingBottom());
        }
        return this.shoulderView;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

        // Dimension defaults for row height and spacing; measureRecyclerHeights can raise the
        // heights from real children.
        this.firstColumnHeight = getResources().getDimensionPixelOffset(R.dimen.gb_activity_sub_item_height);
        this.secondColumnHeight = getResources().getDimensionPixelOffset(R.dimen.gb_activity_grid_item_height);
        this.firstColumnSpacing = getResources().getDimensionPixelOffset(R.dimen.gb_view_height);
        this.secondColumnSpacing = getResources().getDimensionPixelOffset(R.dimen.gb_activity_grid_item_vertical_spacing);

        this.topView = findViewById(R.id.top_view);
        this.mainRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        this.informationRecyclerView = (RecyclerView) findViewById(R.id.information_view);

        // Runs after the first layout, when the list's real height and attached children are
        // available.
        this.mainRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Removing itself first makes it run only once, so later layouts do not remeasure
                // or reset the height.
                GbNestedScrollView.this.mainRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                GbNestedScrollView.this.currentHeight = GbNestedScrollView.this.mainRecyclerView.getHeight();
                measureRecyclerHeights(GbNestedScrollView.this.mainRecyclerView);
                // Clamps the list to expandedHeight when it laid out taller and the information
                // list is visible, or when heightAnimating is set.
                if (GbNestedScrollView.this.currentHeight > GbNestedScrollView.this.expandedHeight && GbNestedScrollView.this.informationRecyclerView.getVisibility() == View.VISIBLE || GbNestedScrollView.this.heightAnimating) {
                    Log.i(TAG, "setMainViewHeight:" + GbNestedScrollView.this.expandedHeight);
                    GbNestedScrollView.this.setMainViewHeight(GbNestedScrollView.this.expandedHeight);
                }

                // Applied after the clamp, so a positive collapseHeight wins over it and also
                // becomes the new drag base.
                if (GbNestedScrollView.this.collapseHeight > 0) {
                    GbNestedScrollView.this.currentHeight = GbNestedScrollView.this.collapseHeight;
                    GbNestedScrollView.this.setMainViewHeight(GbNestedScrollView.this.collapseHeight);
                    Log.i(TAG, "collapse height : " + GbNestedScrollView.this.collapseHeight);
                }
                GbNestedScrollView.this.refetchShoulderView();
            }
        });
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            this.interceptStartX = ev.getRawX();
            this.interceptStartY = ev.getRawY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            float deltaX = Math.abs(ev.getRawX() - this.interceptStartX);
            float deltaY = Math.abs(ev.getRawY() - this.interceptStartY);

            // A mostly horizontal move returns false so children keep it; for example, dx 30
            // against dy 10 is not intercepted, while equal distances go on to the parent logic.
            if (deltaY < deltaX) {
                return false;
            }
        }
        // Only a down event sets touchDown, marking the start of finger contact for the scroll
        // state.
        recordTouchDown(ev);
        return super.onInterceptTouchEvent(ev);
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scroll changes with a finger down give state 1; others give state 2 and schedule the
        // idle check that later sets 0.
        if (this.touchDown) {
            setScrollState(1);
        } else {
            setScrollState(2);
            postScrollCheck();
        }
    }

    private void recordTouchDown(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchDown = true;
        }
    }

    private void measureRecyclerHeights(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        // With the debug flag, the list is measured at its exact width with an unspecified height,
        // and that full content height becomes expandedHeight.
        if (DebugFlags.ENABLED) {
            recyclerView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY), 0);
            expandedHeight = recyclerView.getMeasuredHeight();
            recyclerView.requestLayout();
            return;
        }

        // Otherwise only a GridLayoutManager contributes, and any other layout manager leaves
        // expandedHeight unchanged.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int itemCount = layoutManager.getItemCount();

        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            GridLayoutManager.SpanSizeLookup spanSizeLookup = ((GridLayoutManager) layoutManager).getSpanSizeLookup();
            for (int i = 0; i < itemCount; i++) {
                int spanSize = spanSizeLookup.getSpanSize(i);
                // Items per row for this span size: with spanCount 4, span size 1 gives 4 and span
                // size 4 gives 1.
                int count = spanCount / spanSize;
                // A child that is not attached returns null and keeps the current row height.
                View view = layoutManager.getChildAt(i);
                if (spanSize == 1) {
                    this.firstColumnHeight = Math.max(this.firstColumnHeight, view != null ? view.getHeight() : this.firstColumnHeight);
                } else {
                    this.secondColumnHeight = Math.max(this.secondColumnHeight, view != null ? view.getHeight() : this.secondColumnHeight);
                }

                // Adds one row's height plus spacing at the first item of each row; for example,
                // 10 single-span items in 4 columns add rows at items 0, 4 and 8, giving 3 rows.
                if (i % count == 0) {
                    this.expandedHeight += spanSize == 1 ? this.firstColumnHeight + this.firstColumnSpacing : this.secondColumnHeight + this.secondColumnSpacing;
                }
            }
        }
    }

    private void handleTouchUp(MotionEvent ev) {
        int action = ev.getAction();
        // Clearing touchDown and then scheduling the check lets the state return to 0 once any
        // fling settles.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.touchDown = false;
            postScrollCheck();
        }
    }

    public void setInformationViewVisible(int visibility) {
        this.informationRecyclerView.setVisibility(visibility);
        // Reads the visibility back; when the information list is gone, the top view is hidden too
        // and the main list goes back to wrap content height.
        if (View.GONE == this.informationRecyclerView.getVisibility()) {
            this.topView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = this.mainRecyclerView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.mainRecyclerView.setLayoutParams(layoutParams);
            Log.i(TAG, "setInformationViewVisible");
        }
    }

    public void setIsExpandFunction(boolean expandFunction) {
        this.expandFunction = expandFunction;
    }

    /**
     * Does nothing when the list has no layout params. Calling requestLayout on this view lets the
     * scroll view remeasure around the new height, and a value of -2 means WRAP_CONTENT.
     */
    public void setMainViewHeight(int height) {
        ViewGroup.LayoutParams layoutParams = this.mainRecyclerView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.height = height;
        this.mainRecyclerView.setLayoutParams(layoutParams);
        requestLayout();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
    }

    public void setOnScrollStatusChangeListener(OnScrollStatusChangeListener onScrollStatusChangeListener) {
    }

    /**
     * Leaves onAnimationEnd for subclasses to implement, and the other callbacks do nothing.
     */
    abstract static class NoOpAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }
    }

    public interface OnScrollListener {
    }

    public interface OnScrollStatusChangeListener {
    }
}
