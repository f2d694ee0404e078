/*
 * The activity's focus step as a Runnable, so it can be posted to a handler or view and run later.
 * Its run method calls the activity's static focus method.
 */
package callbacks;

import com.miui.apppredict.activity.AppClassificationActivity;

/**
 * Gives the focus back to the search box.
 */
public final class SearchFocusRunnable implements Runnable {
    public final AppClassificationActivity activity;

    public SearchFocusRunnable(AppClassificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppClassificationActivity.callFocusSearchEditText(this.activity);
    }
}
