/*
 * Turns raw touch events into drag callbacks for subclasses. ACTION_DOWN records the raw touch
 * point and the view's translation, then asks onDown whether to track the gesture. Only if onDown
 * returned true do later moves call onMove, and the up or cancel call onUp, each with the distance
 * from the down point and the current velocity. One VelocityTracker serves a gesture and is
 * released when it ends.
 */
package com.miui.bubbles;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * A touch listener that reports a drag relative to where it began: the view's translation at the
 * down event, the finger's travel since then and its velocity. centerPos holds the touch point's
 * offset from the view's centre at the down event.
 */
public abstract class RelativeTouchListener implements View.OnTouchListener {
    protected final PointF centerPos = new PointF();
    private final PointF mTouchDown = new PointF();
    private final PointF mViewPositionOnTouchDown = new PointF();
    private VelocityTracker mVelocityTracker;
    /**
     * Set from onDown's result and cleared when the gesture ends, it decides whether onMove and
     * onUp run.
     */
    private boolean mPerformedDown;

    public abstract boolean onDown(View v, MotionEvent ev);

    public abstract void onMove(View v, MotionEvent ev, float viewInitialX, float viewInitialY,
                                float dx, float dy, float velX, float velY);

    public abstract void onUp(View v, MotionEvent ev, float viewInitialX, float viewInitialY,
                              float dx, float dy, float velX, float velY);

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // A copy moved to raw screen coordinates is fed to the tracker, so the velocity is
        // measured on screen and not against a view that itself moves during the drag.
        MotionEvent raw = MotionEvent.obtain(ev);
        raw.setLocation(ev.getRawX(), ev.getRawY());
        mVelocityTracker.addMovement(raw);
        raw.recycle();
        // These are computed before the switch, so on ACTION_DOWN they use the previous gesture's
        // start point and go unused.
        float dx = ev.getRawX() - mTouchDown.x;
        float dy = ev.getRawY() - mTouchDown.y;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDown.set(ev.getRawX(), ev.getRawY());
                mViewPositionOnTouchDown.set(v.getTranslationX(), v.getTranslationY());
                // Offset of the touch from the view's centre in the view's own coordinates. For
                // example, a touch at (10, 30) on a 40×40 view gives (-10, 10).
                centerPos.set(ev.getX() - v.getWidth() / 2f, ev.getY() - v.getHeight() / 2f);
                mPerformedDown = onDown(v, ev);
                // onDown's result both decides the later callbacks and is the value returned for
                // the down event.
                return mPerformedDown;
            case MotionEvent.ACTION_MOVE:
                if (mPerformedDown) {
                    // Units of 1000 give velocity in pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    onMove(v, ev, mViewPositionOnTouchDown.x, mViewPositionOnTouchDown.y, dx, dy,
                            mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity());
                }
                // Moves are consumed even when onDown declined the gesture.
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like up, so onUp also runs when the gesture is taken away.
            case MotionEvent.ACTION_CANCEL:
                if (mPerformedDown) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    onUp(v, ev, mViewPositionOnTouchDown.x, mViewPositionOnTouchDown.y, dx, dy,
                            mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity());
                }
                mPerformedDown = false;
                // The tracker is released on every up or cancel, and the next onTouch obtains a
                // fresh one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                return true;
            default:
                return true;
        }
    }
}
