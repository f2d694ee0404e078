/*
 * Holds an immutable record whose equality uses only package, position and user id. Category and
 * type are carried for the report, but two records that differ only in them are equal, so a set
 * keeps just one.
 */
package app.dock.item;

import java.util.Objects;

/**
 * One dock icon that was on screen, as reported in the dock's expose statistics.
 */
public class DockItemRecord {
    public final String packageName;
    public final String category;
    public final int position;
    public final int userId;
    public final String type;

    public DockItemRecord(String packageName, String category, int position, int userId, String type) {
        this.packageName = packageName;
        this.category = category;
        this.position = position;
        this.userId = userId;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DockItemRecord)) {
            return false;
        }
        DockItemRecord other = (DockItemRecord) o;
        // Example: the same package at position 2 for user 0 equals its copy with another
        // category; hashCode uses these same three fields, as equals requires.
        return position == other.position && userId == other.userId && Objects.equals(packageName, other.packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, position, userId);
    }
}
