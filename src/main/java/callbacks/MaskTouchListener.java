/*
 * Passes each touch on the mask view to the activity's static handler and returns that handler's
 * boolean unchanged. Under View.OnTouchListener, true marks the event consumed, so the view's own
 * touch handling is then skipped.
 */
package callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.miui.apppredict.activity.AppClassificationActivity;

/**
 * Forwards touches on the mask over the indexer to the alphabet indexer.
 */
public final class MaskTouchListener implements View.OnTouchListener {
    public final AppClassificationActivity activity;

    public MaskTouchListener(AppClassificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return AppClassificationActivity.callOnMaskTouchEvent(this.activity, view, event);
    }
}
