/*
 * Plain mutable record of one installed package's display label, uid and package name, built and
 * cached by AppInfoHelper and returned to its callers.
 */
package app.cache2;

public class AppInfo {
    private int uid;
    private String label;
    private String packageName;

    public String getLabel() {
        return this.label;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getUid() {
        return this.uid;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
