/*
 * Runnable that calls onAllAppsLoaded on the DockAppEditActivity it was built with.
 */
package dock.edit.ui;

import com.miui.dock.edit.DockAppEditActivity;

public final class ActivityTask implements Runnable {
    public final DockAppEditActivity activity;

    public ActivityTask(DockAppEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.onAllAppsLoaded();
    }
}
