/*
 * Two callbacks, one for a package being added and one for a package being removed.
 */
package app.monitor;

/**
 * Receives the package name from the broadcast, or "" if absent.
 */
public interface PackageInstallListener {
    void onPackageAdded(String str);

    void onPackageRemoved(String str);
}
