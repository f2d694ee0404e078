/*
 * Static defaults for item types: every type is enabled, has no empty view, and binding does
 * nothing; each method ignores its arguments.
 */
package soltezo.ui;

import android.view.View;

public abstract class AdapterHelper {
    public static boolean isItemEnabled(ItemType itemType) {
        return true;
    }

    public static View getEmptyView(ItemType itemType) {
        return null;
    }

    public static void dispatchBind(ItemType itemType, ItemViewHolder itemViewHolder, Object obj, int i) {
    }
}
