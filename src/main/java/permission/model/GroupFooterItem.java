/*
 * Stateless PermissionItem whose only behaviour is reporting type 12.
 */
package permission.model;

public class GroupFooterItem extends PermissionItem {

    @Override
    public int getType() {
        return 12;
    }
}
