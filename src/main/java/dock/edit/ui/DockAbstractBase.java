/*
 * Declares an empty abstract base class with no fields or methods.
 */
package dock.edit.ui;

abstract public class DockAbstractBase {
}
