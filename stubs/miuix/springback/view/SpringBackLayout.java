// Stand-in for the maker's miuix SpringBackLayout (a frame holding a scrolling target that can be pulled past its edges and springs back), written from its callers in this tree.
package miuix.springback.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class SpringBackLayout extends FrameLayout {
    /** Asked on release; true means the listener took over and the layout does not spring back. */
    public interface a_2 {
        boolean a();
    }

    private final ArrayList<Kb.SpringBackScrollListener> mScrollListeners = new ArrayList<>();
    private final int mTouchSlop;
    private View mTarget;
    private a_2 mOnSpringListener;
    private ValueAnimator mAnimator;
    private boolean mSpringBackEnable = true, mBeingDragged;
    private int mOrientation = 2, mState;
    private float mLastX, mLastY, mDownX, mDownY;

    public SpringBackLayout(Context context) {
        this(context, null);
    }

    public SpringBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTarget(View target) {
        mTarget = target;
    }

    public View getTarget() {
        if (mTarget == null && getChildCount() > 0) mTarget = getChildAt(0);
        return mTarget;
    }

    /** 1 pulls horizontally, 2 vertically. */
    public void setScrollOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void setSpringBackEnable(boolean enable) {
        mSpringBackEnable = enable;
    }

    public void setSpringBackEnableOnTriggerAttached(boolean enable) {
        mSpringBackEnable = enable;
    }

    public boolean springBackEnable() {
        return mSpringBackEnable;
    }

    public int getSpringScrollY() {
        return getScrollY();
    }

    public void setOnSpringListener(a_2 listener) {
        mOnSpringListener = listener;
    }

    public void addOnScrollChangeListener(Kb.SpringBackScrollListener listener) {
        mScrollListeners.add(listener);
    }

    private boolean horizontal() {
        return (mOrientation & 1) != 0;
    }

    private void setState(int state, boolean settle) {
        if (mState == state) return;
        int old = mState;
        mState = state;
        for (Kb.SpringBackScrollListener l : new ArrayList<>(mScrollListeners)) l.a(old, state, settle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (Kb.SpringBackScrollListener li : new ArrayList<>(mScrollListeners)) li.onScrollChange(this, l, t, oldl, oldt);
    }

    public void smoothScrollTo(int x, int y) {
        smoothScrollTo(x, y, false);
    }

    private void smoothScrollTo(int x, int y, boolean settle) {
        if (mAnimator != null) mAnimator.cancel();
        final int sx = getScrollX(), sy = getScrollY();
        if (sx == x && sy == y) {
            setState(0, settle);
            return;
        }
        setState(2, settle);
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        mAnimator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            scrollTo((int) (sx + (x - sx) * f), (int) (sy + (y - sy) * f));
            if (f >= 1f) setState(0, settle);
        });
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || !mSpringBackEnable) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = mLastY = ev.getY();
                mBeingDragged = getScrollX() != 0 || getScrollY() != 0;
                if (mBeingDragged && mAnimator != null) mAnimator.cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                float d = horizontal() ? ev.getX() - mDownX : ev.getY() - mDownY;
                if (Math.abs(d) > mTouchSlop && !canTargetScroll(d > 0 ? -1 : 1)) {
                    mBeingDragged = true;
                    mLastX = ev.getX();
                    mLastY = ev.getY();
                }
                break;
        }
        return mBeingDragged;
    }

    private boolean canTargetScroll(int direction) {
        View t = getTarget();
        if (t == null) return false;
        return horizontal() ? t.canScrollHorizontally(direction) : t.canScrollVertically(direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || !mSpringBackEnable) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setState(1, false);
                float d = horizontal() ? mLastX - ev.getX() : mLastY - ev.getY();
                mLastX = ev.getX();
                mLastY = ev.getY();
                int cur = horizontal() ? getScrollX() : getScrollY();
                int size = Math.max(1, horizontal() ? getWidth() : getHeight());
                // Resistance grows with the distance already pulled.
                int next = (int) (cur + d * Math.max(0.1f, 1f - Math.abs(cur) / (float) size));
                if (horizontal()) scrollTo(next, 0); else scrollTo(0, next);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                if (mOnSpringListener != null && mOnSpringListener.a()) {
                    setState(0, true);
                } else {
                    smoothScrollTo(0, 0, true);
                }
                return true;
        }
        return true;
    }
}
