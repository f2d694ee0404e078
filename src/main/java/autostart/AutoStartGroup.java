/*
 * Mutable holder for one group of apps: a name, an AutoStartState and the app list. setApps stores
 * the given list itself, and getApps returns that same list, so a change made through either
 * reference is seen through the other.
 */
package autostart;

import com.miui.permcenter.AppPermissionInfo;

import java.util.ArrayList;

public class AutoStartGroup {
    private ArrayList<AppPermissionInfo> apps;
    private String name;
    private AutoStartState status;

    public AutoStartState getStatus() {
        return this.status;
    }

    public ArrayList<AppPermissionInfo> getApps() {
        return this.apps;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setStatus(AutoStartState autoStartState) {
        this.status = autoStartState;
    }

    public void setApps(ArrayList<AppPermissionInfo> arrayList) {
        this.apps = arrayList;
    }
}
