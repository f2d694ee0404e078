/*
 * Adds a label, a flag that starts false and a set to every checkable scan item.
 */
package app.scan.result;

import java.util.HashSet;
import java.util.Set;

public abstract class ScanItem extends CheckableItem {

    private String label;
    private boolean flagged;

    public String getLabel() {
        return label;
    }
    private Set items = new HashSet<>();

    public ScanItem() {
        this.flagged = false;
    }
}
