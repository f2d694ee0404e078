/*
 * Holds one app entry identified by package name and user id. getKey joins them, and equals
 * compares only uid and pkg, so entries that differ only in activity, checked or from are equal.
 */
package dock.edit.ui;

import java.util.Objects;

public class AppInfo extends DockItemBase {
    public String pkg;
    public String activity;
    /**
     * -1 stays as the uid of an entry built with the no-argument constructor.
     */
    public int uid = -1;
    public boolean checked;
    public int from;

    public AppInfo() {
    }

    public AppInfo(String pkg, String activity, int uid) {
        this.uid = uid;
        this.pkg = pkg;
        this.activity = activity;
    }

    public AppInfo(String pkg, String activity, int uid, int from) {
        this(pkg, activity, uid);
        this.from = from;
    }

    /**
     * Joins pkg and uid with ",," between them, e.g. pkg "a.b" with uid 0 gives "a.b,,0".
     */
    public String getKey() {
        return pkg + ",," + uid;
    }

    public int getUid() {
        return uid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppInfo appInfo = (AppInfo) o;
        return uid == appInfo.uid && Objects.equals(pkg, appInfo.pkg);
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "uid=" + uid +
                ", pkg='" + pkg + '\'' +
                ", activity='" + activity + '\'' +
                ", from='" + from + '\'' +
                '}';
    }
}
