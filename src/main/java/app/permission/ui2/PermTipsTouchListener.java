/*
 * Touch listener that sends every event to the static PermTipsPreference.onTouchConsumed, whose
 * return value decides whether the touch is consumed.
 */
package app.permission.ui2;

import android.view.MotionEvent;
import android.view.View;

import com.miui.permcenter.permissions.PermTipsPreference;

public final class PermTipsTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return PermTipsPreference.onTouchConsumed(view, event);
    }
}
