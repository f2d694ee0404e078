// Stand-in for the maker's miuix BottomSheetBehavior (keeps a sheet at the bottom of a CoordinatorLayout, slides it in and out, drags it and reports its state), written from its callers in this tree.
package miuix.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;

public class BottomSheetBehavior extends CoordinatorLayout.Behavior<View> {
    public static final int STATE_DRAGGING = 1, STATE_SETTLING = 2, STATE_EXPANDED = 3, STATE_COLLAPSED = 4, STATE_HIDDEN = 5;

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public interface ReleaseAnimListener {
        void onAnimStart(int animType);

        void onAnimEnd(int animType);
    }

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View sheet, int newState);

        public abstract void onSlide(View sheet, float slideOffset);
    }

    /** Told when the sheet switches between its normal mode (0) and filling the parent (1). */
    public interface l_2 {
        void a(int newMode, View view);
    }

    private final ArrayList<BottomSheetCallback> mCallbacks = new ArrayList<>();
    private ReleaseAnimListener mReleaseAnimListener;
    private l_2 mOnModeChangeListener;
    private View mSheet;
    private ValueAnimator mAnimator;
    private boolean hideable = true, draggable = true, forceFullHeight;
    /** True while the sheet is as tall as its parent. */
    private boolean fullHeightMode;
    private int state = STATE_EXPANDED, mode = -1, expandedOffset, parentHeight;
    private float mDownY, mDownTranslation;
    private boolean mDragging;

    public static BottomSheetBehavior from(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior<?> b = ((CoordinatorLayout.LayoutParams) lp).getBehavior();
            if (b instanceof BottomSheetBehavior) return (BottomSheetBehavior) b;
            BottomSheetBehavior created = new BottomSheetBehavior();
            ((CoordinatorLayout.LayoutParams) lp).setBehavior(created);
            created.mSheet = view;
            return created;
        }
        throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        mSheet = child;
        parent.onLayoutChild(child, layoutDirection);
        parentHeight = parent.getHeight();
        expandedOffset = Math.max(0, parentHeight - child.getHeight());
        child.offsetTopAndBottom(expandedOffset - child.getTop());
        fullHeightMode = forceFullHeight || child.getHeight() >= parentHeight;
        int newMode = fullHeightMode ? 1 : 0;
        if (newMode != mode) {
            mode = newMode;
            if (mOnModeChangeListener != null) mOnModeChangeListener.a(newMode, child);
        }
        if (state == STATE_HIDDEN && (mAnimator == null || !mAnimator.isRunning())) child.setTranslationY(child.getHeight());
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        if (!draggable) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = false;
                mDownY = ev.getY();
                mDownTranslation = child.getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (parent.isPointInChildBounds(child, (int) ev.getX(), (int) mDownY)
                        && ev.getY() - mDownY > ViewConfiguration.get(parent.getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                    setStateInternal(STATE_DRAGGING);
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        if (!mDragging) return ev.getActionMasked() == MotionEvent.ACTION_DOWN && draggable;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                child.setTranslationY(Math.max(0f, mDownTranslation + ev.getY() - mDownY));
                dispatchSlide(child);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (hideable && child.getTranslationY() > child.getHeight() / 3f) {
                    animateTo(child.getHeight(), null, STATE_HIDDEN, true);
                } else {
                    animateTo(0f, null, STATE_EXPANDED, false);
                }
                break;
        }
        return true;
    }

    private void dispatchSlide(View child) {
        float offset = child.getHeight() == 0 ? 0f : 1f - child.getTranslationY() / child.getHeight();
        for (BottomSheetCallback c : new ArrayList<>(mCallbacks)) c.onSlide(child, offset);
    }

    private void setStateInternal(int newState) {
        if (state == newState) return;
        state = newState;
        if (mSheet != null) {
            for (BottomSheetCallback c : new ArrayList<>(mCallbacks)) c.onStateChanged(mSheet, newState);
        }
    }

    private boolean animateTo(float translation, AnimationListener listener, int endState, boolean release) {
        final View sheet = mSheet;
        if (sheet == null) return false;
        if (mAnimator != null) mAnimator.cancel();
        setStateInternal(STATE_SETTLING);
        mAnimator = ValueAnimator.ofFloat(sheet.getTranslationY(), translation).setDuration(300);
        mAnimator.addUpdateListener(a -> {
            sheet.setTranslationY((float) a.getAnimatedValue());
            dispatchSlide(sheet);
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (release && mReleaseAnimListener != null) mReleaseAnimListener.onAnimStart(endState);
                if (listener != null) listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setStateInternal(endState);
                if (release && mReleaseAnimListener != null) mReleaseAnimListener.onAnimEnd(endState);
                if (listener != null) listener.onAnimationEnd();
            }
        });
        mAnimator.start();
        return true;
    }

    private boolean jumpTo(float translation, AnimationListener listener, int endState) {
        if (mAnimator != null) mAnimator.cancel();
        if (listener != null) listener.onAnimationStart();
        if (mSheet != null) mSheet.setTranslationY(translation);
        setStateInternal(endState);
        if (listener != null) listener.onAnimationEnd();
        return true;
    }

    /** Slides the sheet up from below its parent; true when the sheet was there to move. */
    public boolean startEnterAnimation(AnimationListener listener) {
        if (mSheet == null) return false;
        if (state == STATE_HIDDEN || mSheet.getTranslationY() == 0f) mSheet.setTranslationY(Math.max(mSheet.getHeight(), parentHeight));
        return animateTo(0f, listener, STATE_EXPANDED, false);
    }

    /** With immediate, the sheet is put in place at once. */
    public boolean startEnterAnimation(AnimationListener listener, boolean immediate) {
        return immediate ? jumpTo(0f, listener, STATE_EXPANDED) : startEnterAnimation(listener);
    }

    public boolean startExitAnimation(AnimationListener listener) {
        if (mSheet == null || state == STATE_HIDDEN) return false;
        return animateTo(mSheet.getHeight(), listener, STATE_HIDDEN, false);
    }

    public boolean startExitAnimation(AnimationListener listener, boolean immediate) {
        if (mSheet == null) return false;
        return immediate ? jumpTo(mSheet.getHeight(), listener, STATE_HIDDEN) : startExitAnimation(listener);
    }

    public boolean isAnimationInterruptible() {
        return mAnimator != null && mAnimator.isRunning();
    }

    public int getExpandedOffset() {
        return expandedOffset;
    }

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        if (mSheet == null || mSheet.getHeight() == 0) {
            state = newState;
        } else if (newState == STATE_HIDDEN) {
            if (hideable) startExitAnimation(null);
        } else {
            animateTo(0f, null, newState, false);
        }
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        if (!mCallbacks.contains(callback)) mCallbacks.add(callback);
    }

    public void setReleaseAnimListener(ReleaseAnimListener listener) {
        mReleaseAnimListener = listener;
    }

    public void setOnModeChangeListener(l_2 listener) {
        mOnModeChangeListener = listener;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    /** This sheet has no collapsed state, so it is always skipped. */
    public void setSkipCollapsed(boolean skipCollapsed) {
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setForceFullHeight(boolean forceFullHeight) {
        this.forceFullHeight = forceFullHeight;
        if (mSheet != null) mSheet.requestLayout();
    }

    /** The mode follows the sheet's height (see l_2), whatever the configuration. */
    public void setModeConfig(int modeConfig) {
    }

    /** The window insets always reach the sheet's views unchanged. */
    public void setOriginalWindowInsetsEnabled(boolean enabled) {
    }
}
