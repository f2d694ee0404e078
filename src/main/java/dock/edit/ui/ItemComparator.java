/*
 * Raw Comparator that casts both arguments to DockItem and delegates ordering to
 * DockAppEditActivity.compareModels.
 */
package dock.edit.ui;

import app.dock.item.DockItem;
import com.miui.dock.edit.DockAppEditActivity;

import java.util.Comparator;

public final class ItemComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o2) {
        return DockAppEditActivity.compareModels((DockItem) o, (DockItem) o2);
    }
}
