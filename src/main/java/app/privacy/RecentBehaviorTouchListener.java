/*
 * Delegates touch events to the preference's static handler; its return value decides whether the
 * view consumes the event.
 */
package app.privacy;

import android.view.MotionEvent;
import android.view.View;

import com.miui.permcenter.privacycenter.ui.RecentBehaviorPreference;

public final class RecentBehaviorTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return RecentBehaviorPreference.consumeTouch(view, motionEvent);
    }
}
