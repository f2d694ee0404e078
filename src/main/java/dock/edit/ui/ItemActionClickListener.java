/*
 * Click listener tied to one DockEditAdapter.EditViewHolder. Each click calls the adapter's
 * onToggleClick with that holder and the clicked view.
 */
package dock.edit.ui;

import android.view.View;

import com.miui.dock.edit.DockEditAdapter;

public final class ItemActionClickListener implements View.OnClickListener {
    public final DockEditAdapter editor;
    public final DockEditAdapter.EditViewHolder holder;

    public ItemActionClickListener(DockEditAdapter editor, DockEditAdapter.EditViewHolder holder) {
        this.editor = editor;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        editor.onToggleClick(holder, view);
    }
}
