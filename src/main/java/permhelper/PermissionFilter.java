/*
 * A check on permission ids that answers whether each may be changed.
 */
package permhelper;

/** Decides whether a permission id may be changed. */
public interface PermissionFilter {
    boolean accept(long permissionId);
}
