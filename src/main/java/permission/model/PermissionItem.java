/*
 * Base for permission list items; the subclasses report types 10 through 13.
 */
package permission.model;

public abstract class PermissionItem {

    public abstract int getType();
}
