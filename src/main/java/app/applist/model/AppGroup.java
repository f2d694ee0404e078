/*
 * Models one group of SelectedApp rows in a checkable list and derives the group's tri-state check
 * box from those rows. The constructor picks the group's default checked value from
 * CleanReminderSettings by mode. setItems then stamps that default onto every item. Position, lock
 * state and max count are only stored here for callers.
 */
package app.applist.model;

import com.miui.optimizemanage.view.StateCheckBox;

import settings.CleanReminderSettings;

import java.util.List;

public class AppGroup {
    private boolean defaultChecked;
    private boolean locked = false;
    private AppGroupType mode;
    private int position;
    private int maxCount = 0;
    private List<SelectedApp> items = null;

    public AppGroup(AppGroupType mode, int position) {
        this.mode = mode;
        this.position = position;
        // Modes other than SYSTEM and THIRD leave defaultChecked false.
        switch (mode) {
            case SYSTEM:
                this.defaultChecked = CleanReminderSettings.isSystemReminderChecked();
                break;
            case THIRD:
                this.defaultChecked = CleanReminderSettings.isThirdReminderChecked();
                break;
        }
    }

    /**
     * Example: 3 items with 2 checked gives MIDDLE, and 3 of 3 gives CHECKED. A null or empty
     * list, or none checked, gives UNCHECKED.
     */
    public StateCheckBox.CheckState getCheckState() {
        if (this.items == null || this.items.size() == 0 || getCheckedCount() == 0) {
            return StateCheckBox.CheckState.UNCHECKED;
        }
        return getCheckedCount() < getItemCount() ? StateCheckBox.CheckState.MIDDLE : StateCheckBox.CheckState.CHECKED;
    }

    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    /**
     * Requires setItems to have run first. SelectedApp does not override equals, so indexOf
     * matches by identity.
     */
    public int indexOfItem(SelectedApp item) {
        return this.items.indexOf(item);
    }

    public List getItems() {
        return this.items;
    }

    public int getCheckedCount() {
        if (this.items == null) {
            return 0;
        }
        int count = 0;
        for (SelectedApp item : this.items) {
            if (item.checked) {
                count++;
            }
        }
        return count;
    }

    public int getMaxCount() {
        return this.maxCount;
    }

    public int getPosition() {
        return this.position;
    }

    public AppGroupType getMode() {
        return this.mode;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setAllChecked(boolean checked) {
        if (this.items != null) {
            for (SelectedApp item : this.items) {
                item.checked = checked;
            }
        }
    }

    /**
     * The list must be non-null. Each item's checked flag is reset to defaultChecked, which
     * discards any earlier selection.
     */
    public void setItems(List items) {
        this.items = items;
        for (SelectedApp item : this.items) {
            item.checked = this.defaultChecked;
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
