/*
 * Plain holder filled through setters. packages stays null until setPackages is called, so readers
 * must check for null before iterating. The title has a setter but no getter here.
 */
package n6;

import java.util.List;

/** What the install management list's loader delivers: its title and its rows (null when none). */
public class PackageListResult {
    private String title;
    private List<PackageItem> packages;

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PackageItem> getPackages() {
        return packages;
    }

    public void setPackages(List<PackageItem> packages) {
        this.packages = packages;
    }
}
