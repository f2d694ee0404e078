/*
 * Runnable that holds the activity and a list, and when run passes both to
 * DockAppEditActivity.DockAppLoader.addAppList.
 */
package dock.edit.ui;

import com.miui.dock.edit.DockAppEditActivity;

import java.util.List;

public final class ListUpdateTask implements Runnable {
    public final DockAppEditActivity activity;
    public final List items;

    public ListUpdateTask(DockAppEditActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void run() {
        DockAppEditActivity.DockAppLoader.addAppList(activity, items);
    }
}
