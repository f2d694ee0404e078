/*
 * Holds a package name with an optional version name and version code; the one-argument
 * constructor leaves versionName null and versionCode 0, and nothing shown changes a field after
 * construction.
 */
package app.model2;

public class AppInfo {
    private String packageName;
    private String versionName;
    private int versionCode;

    public AppInfo(String packageName) {
        this.packageName = packageName;
    }

    public AppInfo(String packageName, String versionName, int versionCode) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
