/*
 * Holds one app row's package name, title, count, index and enabled flag as given to the
 * constructor. Only enabled can change afterward, through setEnabled. The constructor takes
 * packageName before title.
 */
package quarator;

public class AppEntry {
    /* Begin public API functions */
    public AppEntry(String packageName, String title, int count, int index, boolean enabled) {
        this.title = title;
        this.packageName = packageName;
        this.count = count;
        this.index = index;
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /* Begin fields and inner classes */

    private String title;
    private String packageName;
    private int count;
    private int index;
    private boolean enabled;
}
