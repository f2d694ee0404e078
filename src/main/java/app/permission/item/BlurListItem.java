/*
 * Base type for list rows, which report their kind through getType.
 */
package app.permission.item;

public abstract class BlurListItem {
    public abstract int getType();
}
