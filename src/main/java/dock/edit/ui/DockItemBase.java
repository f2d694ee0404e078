/*
 * Empty abstract base type extended by AppInfo. It adds no fields or methods.
 */
package dock.edit.ui;

abstract public class DockItemBase {
}
