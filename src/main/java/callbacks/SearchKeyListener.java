/*
 * Forwards every key event from the search box, with its view and key code, to the activity's
 * static handler and returns that handler's boolean. Under View.OnKeyListener, true means the key
 * was consumed and the view does not process it further.
 */
package callbacks;

import android.view.KeyEvent;
import android.view.View;

import com.miui.apppredict.activity.AppClassificationActivity;

/**
 * Handles keys typed in the search box (ENTER keeps the focus there).
 */
public final class SearchKeyListener implements View.OnKeyListener {
    public final AppClassificationActivity activity;

    public SearchKeyListener(AppClassificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        return AppClassificationActivity.callOnSearchKeyEvent(this.activity, view, keyCode, event);
    }
}
