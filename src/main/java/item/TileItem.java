package item;

import app.dock.item.DockItem;

/**
 * An app tile of the dock edit list (an installed package); tiles put back into the list go after
 * the last one.
 */
public interface TileItem extends DockItem {
}
