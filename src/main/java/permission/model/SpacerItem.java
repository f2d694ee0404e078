/*
 * Stateless PermissionItem whose only behaviour is reporting type 13.
 */
package permission.model;

public class SpacerItem extends PermissionItem {

    @Override
    public int getType() {
        return 13;
    }
}
