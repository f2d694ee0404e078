/*
 * Runnable carrying one QuickModel. When run, it calls
 * DockAppEditActivity.DockAppLoader.addQuickApp with the activity and that model, so the call can
 * be deferred.
 */
package dock.edit.ui;

import app.quickentry.QuickModel;
import com.miui.dock.edit.DockAppEditActivity;

public final class ItemActionTask implements Runnable {
    public final DockAppEditActivity activity;
    public final QuickModel item;

    public ItemActionTask(DockAppEditActivity activity, QuickModel item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        DockAppEditActivity.DockAppLoader.addQuickApp(activity, item);
    }
}
