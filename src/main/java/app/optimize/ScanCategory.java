/*
 * Pairs a name with a mutable package list that the battery scan fills in place after
 * construction.
 */
package app.optimize;

import java.util.ArrayList;
import java.util.List;

/** One group of the battery scan's findings (apps that drain, apps that can save power). */
public class ScanCategory {
    public final String name;
    public final List<String> packages = new ArrayList<>();

    public ScanCategory(String name) {
        this.name = name;
    }
}
