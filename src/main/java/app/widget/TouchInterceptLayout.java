/*
 * ConstraintLayout that inflates its own content and takes a touch gesture away from its children
 * once the finger moves more than 20 pixels from where it went down. Until then, events go to the
 * children through the parent implementation.
 */
package app.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.securitycenter.R;

public class TouchInterceptLayout extends ConstraintLayout {
    /**
     * Touch-down point in this view's coordinates; later moves are measured from it.
     */
    private float downX;
    private float downY;

    public TouchInterceptLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.layout_touch_intercept_layout, this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis alone is enough. Down at (100,100) and a move to (105,125) gives dy
                // 25 > 20, so the layout intercepts: the rest of the gesture goes to its own
                // onTouchEvent and the children receive ACTION_CANCEL.
                if (Math.abs(ev.getX() - downX) > 20 || Math.abs(ev.getY() - downY) > 20) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
