package app.monitor;

/**
 * Receives the package name from the broadcast, or "" if absent.
 */
public interface ActiveListener {
    void onPackageAdded(String str);

    void onPackageRemoved(String str);
}
