/*
 * Implements DockTileAdapter's tile-click callback by forwarding the position and DockItem, along
 * with the held activity, to the static DockAppEditActivity.handleAppClick.
 */
package dock.edit.ui;

import app.dock.item.DockItem;
import com.miui.dock.edit.DockAppEditActivity;
import com.miui.dock.edit.DockTileAdapter;

public final class EditActivityCallback implements DockTileAdapter.OnTileClickListener {
    public final DockAppEditActivity activity;

    public EditActivityCallback(DockAppEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int position, DockItem item) {
        DockAppEditActivity.handleAppClick(activity, position, item);
    }
}
