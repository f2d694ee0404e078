/*
 * Click listener bound to one edit item. It captures the adapter, position and DockItem at
 * construction and passes them with the view to DockEditAdapter.onItemClick.
 */
package dock.edit.ui;

import android.view.View;

import app.dock.item.DockItem;
import com.miui.dock.edit.DockEditAdapter;

public final class ItemClickListener implements View.OnClickListener {
    public final DockEditAdapter editor;
    public final int position;
    public final DockItem item;

    public ItemClickListener(DockEditAdapter editor, int position, DockItem item) {
        this.editor = editor;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        editor.onItemClick(position, item, view);
    }
}
