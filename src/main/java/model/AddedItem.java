package model;

import app.dock.item.DockItem;

/**
 * A quick-app entry of the dock edit list's quick section. While the section is collapsed the list
 * shows a limited number of them and keeps the rest aside until it is expanded.
 */
public interface AddedItem extends DockItem {
}
