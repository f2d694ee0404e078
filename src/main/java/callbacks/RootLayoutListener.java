/*
 * A global layout listener on the root view that reruns the activity's search mode update on every
 * layout pass. The check is therefore repeated whenever the root's layout changes.
 */
package callbacks;

import android.view.ViewTreeObserver;

import com.miui.apppredict.activity.AppClassificationActivity;

/**
 * On each layout of the root, switches search mode on or off by whether the keyboard is up.
 */
public final class RootLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AppClassificationActivity activity;

    public RootLayoutListener(AppClassificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        AppClassificationActivity.callUpdateSearchMode(this.activity);
    }
}
