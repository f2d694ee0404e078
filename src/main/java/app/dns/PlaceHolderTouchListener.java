/*
 * Touch listener that forwards every touch event to PlaceHolderPreference.handleTouch. It returns
 * that result, which tells the view whether the event was consumed.
 */
package app.dns;

import android.view.MotionEvent;
import android.view.View;

import com.miui.permcenter.utils.PlaceHolderPreference;

public final class PlaceHolderTouchListener implements View.OnTouchListener {
    @Override  // android.view.View$OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return PlaceHolderPreference.handleTouch(view, motionEvent);
    }
}
