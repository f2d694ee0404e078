/*
 * Mutable holder pairing a title and a GroupType with a list of ManagedApp; the list starts empty
 * rather than null.
 */
package appmodel;

import java.util.ArrayList;

import appgroup.GroupType;

/** A titled group of apps on the privacy apps' manage screen. */
public class ManagedAppGroup {
    private String title;
    private GroupType type;
    private ArrayList<ManagedApp> apps = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public GroupType getType() {
        return type;
    }

    public void setType(GroupType type) {
        this.type = type;
    }

    /**
     * Returns the live list, so adding to it changes the group; setApps stores the given reference
     * as is.
     */
    public ArrayList<ManagedApp> getApps() {
        return apps;
    }

    public void setApps(ArrayList<ManagedApp> apps) {
        this.apps = apps;
    }
}
