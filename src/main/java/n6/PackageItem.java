/*
 * Row value built by InstallPackageManager.getPackageList. Its fields are final: the package name
 * identifies the source for applyPackageState and getIconFile, the label is for display, and the
 * state is the stored switch value as read when the list was built.
 */
package n6;

/**
 * A row of the install management list: an install source (the package that installed apps on
 * this device), its label, and its switch state (0 on, 1 off).
 */
public class PackageItem {
    private final String packageName;
    private final String label;
    private final int state;

    public PackageItem(String packageName, String label, int state) {
        this.packageName = packageName;
        this.label = label;
        this.state = state;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public int getState() {
        return state;
    }
}
