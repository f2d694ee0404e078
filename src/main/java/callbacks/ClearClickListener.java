/*
 * Wraps the activity in a View.OnClickListener. A click passes the activity and the clicked view
 * to the activity's static clear entry point, which empties the query.
 */
package callbacks;

import android.view.View;

import com.miui.apppredict.activity.AppClassificationActivity;

/**
 * The clear icon of the search box: empties the query.
 */
public final class ClearClickListener implements View.OnClickListener {
    public final AppClassificationActivity activity;

    public ClearClickListener(AppClassificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppClassificationActivity.callClearSearchText(this.activity, view);
    }
}
