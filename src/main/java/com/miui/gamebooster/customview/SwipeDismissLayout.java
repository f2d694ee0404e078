/*
 * Notification row layout that watches vertical swipes on its content and tells an accessibility
 * service when one occurred. An inner helper tracks each gesture from its down point and starts
 * intercepting once the finger has moved up by more than the touch slop, and further up than
 * sideways. From then on, the layout's own onTouchEvent receives the gesture. onTouchEvent
 * separately measures vertical distance from the down point; on up or cancel, it marks the service
 * as swiped if that distance exceeded the slop.
 */
package com.miui.gamebooster.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.miui.gamebooster.gbservices.AntiMsgAccessibilityService;

import miui.notification.Gefingerpoken;
import miui.notification.NotificationRowLayout;

public class SwipeDismissLayout extends NotificationRowLayout {
    private SwipeTouchHelper touchHelper;
    private int touchSlop;
    /**
     * Absolute vertical distance from the down point at the latest move. It is reset to 0 after
     * each up or cancel so that one gesture does not carry into the next.
     */
    private int swipeDistance;
    private int downY;
    private AntiMsgAccessibilityService service;

    public SwipeDismissLayout(Context context) {
        this(context, null);
    }

    public SwipeDismissLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        setLayoutTransitionsEnabled(false);
        // The helper and the layout both use the scaled touch slop from the view configuration.
        touchHelper = new SwipeTouchHelper(ViewConfiguration.get(getContext()).getScaledTouchSlop());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setService(AntiMsgAccessibilityService service) {
        this.service = service;
    }

    @Override
    public boolean canChildBeDismissed(View view) {
        return super.canChildBeDismissed(view);
    }

    @Override
    public void onChildDismissed(View view) {
        super.onChildDismissed(view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // The helper's answer comes first; the superclass is asked only while the helper is not
        // swiping.
        return touchHelper.onInterceptTouchEvent(motionEvent) || super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement up and down counts alike. For example, down at y 300 and a move to 260
                // give a distance of 40.
                swipeDistance = Math.abs((int) motionEvent.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With no service set, the distance is only reset.
                if (swipeDistance > touchSlop && service != null) {
                    service.setSwiped(true);
                }
                swipeDistance = 0;
                break;
        }

        // The helper returns true on ACTION_DOWN, so the rest of the gesture keeps coming to this
        // view. The superclass handles an event only when the helper returns false.
        return touchHelper.onTouchEvent(motionEvent) || super.onTouchEvent(motionEvent);
    }

    private class SwipeTouchHelper implements Gefingerpoken {
        private boolean swiping;
        private float startX;
        private float startY;
        private final float touchSlop;
        final SwipeDismissLayout rowLayout;

        public SwipeTouchHelper(float touchSlop) {
            rowLayout = SwipeDismissLayout.this;
            this.touchSlop = touchSlop;
        }

        /**
         * Only upward movement counts, since a_diff is positive when the finger is above the start
         * point. For example, a start of (100, 300) and a current point of (110, 250) give x_diff
         * 10 and a_diff 50, which start swiping when the slop is below 50. Once set, the flag
         * stays true until a later down, up or cancel reaches onInterceptTouchEvent.
         */
        private void updateSwipeState(MotionEvent motionEvent) {
            if (!swiping) {
                final float x_diff = Math.abs(motionEvent.getX() - startX);
                final float a_diff = startY - motionEvent.getY();

                if (x_diff < a_diff && a_diff > touchSlop) {
                    swiping = true;
                }
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startX = motionEvent.getX();
                    startY = motionEvent.getY();
                    // Clears any swipe state left from the previous gesture.
                    swiping = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateSwipeState(motionEvent);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    swiping = false;
                    break;
            }

            return swiping;
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                return true;
            }

            if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
                updateSwipeState(motionEvent);
            }

            // A swipe can also begin here on a move when the layout handles the gesture directly.
            // Up and cancel do not clear the flag in this method.
            return swiping;
        }
    }
}
