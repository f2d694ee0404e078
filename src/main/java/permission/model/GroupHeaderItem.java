/*
 * Header item of type 10. buildItems sets enabled from the group status and later overwrites
 * position with a count.
 */
package permission.model;

public class GroupHeaderItem extends PermissionItem {
    public boolean enabled;
    public int position;

    public GroupHeaderItem(boolean enabled, int position) {
        this.enabled = enabled;
        this.position = position;
    }

    @Override
    public int getType() {
        return 10;
    }
}
