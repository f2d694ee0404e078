/*
 * Adapts a shortcut entry's click callback to its menu: onClick forwards the clicked view
 * unchanged to DockShortCutMenu.onClick, so the menu alone decides what happens.
 */
package icon;

import android.view.View;

import com.miui.dock.drag.DockShortCutMenu;
import com.miui.dock.drag.ShortcutItem;

/**
 * Passes a click on one shortcut entry to the menu that shows it.
 */
public final class ShortcutMenuClickListener implements ShortcutItem.OnShortcutClickListener {
    public final DockShortCutMenu menu;

    public ShortcutMenuClickListener(DockShortCutMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        this.menu.onClick(view);
    }
}
