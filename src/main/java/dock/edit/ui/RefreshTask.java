/*
 * Runnable that, when run, calls DockAppEditActivity.DockAppLoader.addCommonApp with the activity
 * given at construction.
 */
package dock.edit.ui;

import com.miui.dock.edit.DockAppEditActivity;

public final class RefreshTask implements Runnable {
    public final DockAppEditActivity activity;

    public RefreshTask(DockAppEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        DockAppEditActivity.DockAppLoader.addCommonApp(activity);
    }
}
