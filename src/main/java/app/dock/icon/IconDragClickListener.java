/*
 * Click listener that holds a ShortcutItem, an ActionItem and an ItemViewHolder from construction.
 * On each click it hands all three, plus the clicked view, to the static
 * ShortcutItem.dispatchClick.
 */
package app.dock.icon;

import android.view.View;

import app.dock.item.ActionItem;

import com.miui.dock.drag.ShortcutItem;

import soltezo.ui.ItemViewHolder;

public final class IconDragClickListener implements View.OnClickListener {
    public final ShortcutItem dragHandler;
    public final ActionItem dockItem;
    public final ItemViewHolder dragState;

    public IconDragClickListener(ShortcutItem handler, ActionItem dockItem, ItemViewHolder dragState) {
        this.dragHandler = handler;
        this.dockItem = dockItem;
        this.dragState = dragState;
    }

    @Override
    public final void onClick(View widget) {
        // The handler instance is passed as an argument, so each listener is tied to the one item
        // it was built for.
        ShortcutItem.dispatchClick(dragHandler, dockItem, dragState, widget);
    }
}
