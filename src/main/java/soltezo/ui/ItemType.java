/*
 * Describes one row kind: which items it matches, its view, clickability and binding.
 */
package soltezo.ui;

import android.view.View;

public interface ItemType {
    boolean matches(Object item, int position);

    View getItemView();

    int getViewType();

    boolean isClickable();

    void bindViewHolder(ItemViewHolder holder, Object item, int position);
}
