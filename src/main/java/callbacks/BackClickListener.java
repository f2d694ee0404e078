/*
 * Wraps the activity in a View.OnClickListener. A click hands the activity and the clicked view to
 * the activity's static close entry point, which does the work.
 */
package callbacks;

import android.view.View;

import com.miui.apppredict.activity.AppClassificationActivity;

/**
 * The back button: closes the screen.
 */
public final class BackClickListener implements View.OnClickListener {
    public final AppClassificationActivity activity;

    public BackClickListener(AppClassificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppClassificationActivity.callCloseActivity(this.activity, view);
    }
}
