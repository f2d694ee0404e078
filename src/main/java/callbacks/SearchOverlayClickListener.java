/*
 * Wraps the activity in a View.OnClickListener. A tap on the overlay passes the activity and the
 * view to one static activity method, which both clears the query and hides the keyboard.
 */
package callbacks;

import android.view.View;

import com.miui.apppredict.activity.AppClassificationActivity;

/**
 * A tap on the search overlay empties the query and hides the keyboard.
 */
public final class SearchOverlayClickListener implements View.OnClickListener {
    public final AppClassificationActivity activity;

    public SearchOverlayClickListener(AppClassificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppClassificationActivity.callClearAndHideKeyboard(this.activity, view);
    }
}
