package app.permission.ui;

import android.view.MotionEvent;
import android.view.View;

import com.miui.idprovider.ui.legacy.OAIDExhibitPreference;

/**
 * Returning true from onTouch consumes the event. onItemTouch makes that choice.
 */
public final class OAIDExhibitTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return OAIDExhibitPreference.onItemTouch(view, motionEvent);
    }
}
