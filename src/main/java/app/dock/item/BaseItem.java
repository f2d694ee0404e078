/*
 * Common abstract parent for dock entries; it adds nothing to DockItem, so each subclass
 * implements bindView and onClick itself.
 */
package app.dock.item;

public abstract class BaseItem implements DockItem {
}
