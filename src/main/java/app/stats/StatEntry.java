/*
 * Base for statistics entries. It holds a type code and a package name, gives no-op adders and
 * zero getters for subclasses to override, and defines equality on type and package.
 */
package app.stats;

import java.util.Objects;

public abstract class StatEntry {
    public static final int TYPE_COUNT = 1;
    public static final int TYPE_CHAIN = 2;
    public static final int TYPE_ACTIVITY = 3;
    public static final int TYPE_DURATION = 4;

    private final int type;
    private String packageName;

    public StatEntry(int type) {
        this.type = type;
    }

    public void addCount(int count) {
    }

    public void addDuration(long duration) {
    }

    public int getCount() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes means entries of different subclasses never match, even when they
        // share a type code.
        if (o == null || getClass() != o.getClass()) return false;
        StatEntry entry = (StatEntry) o;
        return type == entry.type &&
                Objects.equals(packageName, entry.packageName);
    }

    /**
     * Duration entries compare their duration and all others compare their count. A CountEntry
     * with 2 against level 3 is below, and a DurationEntry of 5000 against 3000 is not.
     */
    public boolean isBelow(int spUnLockLevel) {
        if (type == TYPE_DURATION) {
            return getDuration() < spUnLockLevel;
        } else {
            return getCount() < spUnLockLevel;
        }
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, type);
    }
}
