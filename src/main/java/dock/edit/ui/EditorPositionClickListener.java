/*
 * Click listener bound to one tile. It captures the adapter, position and DockItem when created,
 * then on click passes them with the view to DockTileAdapter.onTileClick, so the position is fixed
 * at construction.
 */
package dock.edit.ui;

import android.view.View;

import app.dock.item.DockItem;
import com.miui.dock.edit.DockTileAdapter;

public final class EditorPositionClickListener implements View.OnClickListener {
    public final DockTileAdapter editor;
    public final int position;
    public final DockItem item;

    public EditorPositionClickListener(DockTileAdapter editor, int position, DockItem item) {
        this.editor = editor;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        editor.onTileClick(position, item, view);
    }
}
