/*
 * Plain serializable holder, filled through setters and read through getters whose names differ
 * from the fields: getPackageName returns pkgName, getPermissionIds returns perms and isRecent
 * returns history. Until set, a record has a null package name and list, user 0 and both flags
 * false.
 */
package usage;

import java.io.Serializable;
import java.util.List;

/**
 * One app's entry in the privacy flares' "DATA" list: the permission ids it uses, and whether the
 * use is past (history) and whether it came from another device (terminal).
 */
public class UsageRecord implements Serializable {
    private String pkgName;
    private int userId;
    /**
     * Raw list; its element type is whatever the caller of setPerms puts in.
     */
    private List perms;
    private boolean history;
    private boolean terminal;

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPerms(List perms) {
        this.perms = perms;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    public void setTerminal(boolean terminal) {
        this.terminal = terminal;
    }

    public String getPackageName() {
        return pkgName;
    }

    public int getUserId() {
        return userId;
    }

    public List getPermissionIds() {
        return perms;
    }

    /** A past use, listed after the ones still running. */
    public boolean isRecent() {
        return history;
    }

    public boolean isTerminal() {
        return terminal;
    }
}
