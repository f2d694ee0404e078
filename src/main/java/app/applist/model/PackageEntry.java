/*
 * Pairs a package name with a uid; uid stays -1 until a caller sets it.
 */
package app.applist.model;

public class PackageEntry {
    public String packageName;
    public int uid;

    public String toString() {
        return this.packageName + " " + this.uid;
    }

    public PackageEntry() {
        this.uid = -1;
    }
}
