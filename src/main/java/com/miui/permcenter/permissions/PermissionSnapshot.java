/*
 * Holds one loaded view of permission data: permission groups, the app list, an app map and a
 * name-to-index map, plus a loaded flag.
 */
package com.miui.permcenter.permissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionSnapshot {
    ArrayList<PermissionGroup> groups;
    List apps;
    HashMap<String, Integer> appIndex;
    HashMap appMap;
    public boolean loaded;

    /**
     * Only appIndex is created here. groups, apps and appMap stay null until they are assigned, so
     * their getters can return null.
     */
    public PermissionSnapshot() {
        this.loaded = false;
        this.appIndex = new HashMap<>();
    }

    public List getApps() {
        return this.apps;
    }

    public HashMap getAppMap() {
        return this.appMap;
    }

    public HashMap<String, Integer> getAppIndex() {
        return this.appIndex;
    }
}
