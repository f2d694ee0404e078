/*
 * Header entry of type 1 for an auto-start group. enabled records whether the group's status is
 * ENABLED, and buildList overwrites position with the computed app count.
 */
package permission.model;

public final class GroupEntry extends ListEntry {
    private boolean enabled;
    private int position;

    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getType() {
        return 1;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public GroupEntry(boolean enabled, int position) {
        this.enabled = enabled;
        this.position = position;
    }


}
