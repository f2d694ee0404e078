/*
 * Base for list rows; subclasses report their view type.
 */
package app.permission;

public abstract class PermissionItem {
   public abstract int getViewType();
}
