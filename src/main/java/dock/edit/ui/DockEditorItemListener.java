/*
 * Adapts DockEditAdapter's item-click callback to the static DockAppEditActivity.addToDock. It
 * passes the activity and adapter captured at construction, plus the clicked position and
 * DockItem.
 */
package dock.edit.ui;

import app.dock.item.DockItem;
import com.miui.dock.edit.DockAppEditActivity;
import com.miui.dock.edit.DockEditAdapter;

public final class DockEditorItemListener implements DockEditAdapter.OnEditItemClickListener {
    public final DockAppEditActivity activity;
    public final DockEditAdapter editor;

    public DockEditorItemListener(DockAppEditActivity activity, DockEditAdapter editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public final void onItemClick(int position, DockItem item) {
        DockAppEditActivity.addToDock(activity, editor, position, item);
    }
}
