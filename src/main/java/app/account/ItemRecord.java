/*
 * Mutable record for one list item, with a label, count, key and version, enabled, selected and
 * pinned flags, and an optional GroupState parent. Equality and hashing use only key and version.
 * Records that differ only in label, count, flags or parent therefore count as the same item in
 * sets and maps.
 */
package app.account;

public class ItemRecord {
    private Integer count;
    private boolean enabled;
    private String key;
    private String label;
    private GroupState parent;

    private boolean pinned;
    private boolean selected;
    private int version;

    /**
     * Only the parent is set here, so key stays null and version stays 0. Both equals and hashCode
     * dereference key.
     */
    public ItemRecord(GroupState parent) {
        this.parent = parent;
    }

    /**
     * Starts disabled and unselected, with no parent.
     */
    public ItemRecord(String label, Integer count, String key, int version) {
        this.label = label;
        this.count = count;
        this.key = key;
        this.enabled = false;
        this.selected = false;
        this.version = version;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public GroupState getParent() {
        return this.parent;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getVersion() {
        return this.version;
    }

    public String getKey() {
        return this.key;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean flag) {
        this.selected = flag;
    }

    public void setPinned(boolean flag) {
        this.pinned = flag;
    }

    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    @Override
    public boolean equals(Object obj) {
        // Result is true only when both key and version match. Every other field is ignored.
        boolean flag = false;
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof ItemRecord) {
            obj = (ItemRecord) obj;
            boolean flag1 = flag;
            if (key.equals(((ItemRecord) obj).key)) {
                flag1 = flag;
                if (version == ((ItemRecord) obj).version) {
                    flag1 = true;
                }
            }
            return flag1;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // 961 is 31 * 31. For example, a key whose hash is 2 with version 3 gives 2 * 961 + 3 =
        // 1925. It uses the same fields as equals, so equal records hash alike.
        return key.hashCode() * 961 + version;
    }
}
