/*
 * Plain holder that PermissionManager.toInfo fills from a table entry. The id, description and
 * flags are fixed, while name and appCount can change later. appCount stays 0 until set, so a 0
 * from a list built without FLAG_APP_COUNT means the apps were not counted.
 */
package com.miui.permission;

/** One permission id of the permission center: its name, description and flag bits. */
public class PermissionInfo {
    private final long id;
    private String name;
    private final String desc;
    private final int flags;
    private int appCount;

    public PermissionInfo(long id, String name, String desc, int flags) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.flags = flags;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    /** Shows the permission under another name (its group's, when the group has only it). */
    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return this.desc;
    }

    public int getFlags() {
        return this.flags;
    }

    /** How many apps have the permission allowed; counted only when getAllPermissions is asked to. */
    public int getAppCount() {
        return this.appCount;
    }

    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }
}
