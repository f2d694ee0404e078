/*
 * An immutable value whose name, declaring package and two counts are all set once in the
 * constructor.
 */
package app.compat.hidden;

/**
 * One permission group (or a lone runtime permission) as PermissionGroupLoader lists it: its name,
 * the package that declares it, and how many apps have it granted and denied. Lists sort by name.
 */
public class PermissionGroupEntry implements Comparable<PermissionGroupEntry> {
    private final String name;
    private final String packageName;
    private final int accessCount;
    private final int deniedCount;

    public PermissionGroupEntry(String name, String packageName, int accessCount, int deniedCount) {
        this.name = name;
        this.packageName = packageName;
        this.accessCount = accessCount;
        this.deniedCount = deniedCount;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getAccessCount() {
        return accessCount;
    }

    public int getDeniedCount() {
        return deniedCount;
    }

    @Override
    public int compareTo(PermissionGroupEntry other) {
        // Plain String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" because
        // upper-case letters have lower codes; a null name throws here, and equals is not
        // overridden, so entries that compare as 0 are still unequal.
        return name.compareTo(other.name);
    }
}
