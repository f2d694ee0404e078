/*
 * Empty dock slot: clicks are ignored, and bindView hides the icon in favor of a background view.
 * Dock holders use their icon and background fields directly. List holders look up two views by id
 * and pass 0 to the first and 8 to the icon view; these match View.VISIBLE and View.GONE.
 */
package app.dock.item;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ViewUtils;
import dock.quickapp.DockSidebarAdapter.DockItemViewHolder;
import soltezo.ui.ItemViewHolder;
import com.miui.securitycenter.R;

public class PlaceholderItem extends BaseItem {
    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof DockItemViewHolder) {
            DockItemViewHolder dockItemViewHolder = (DockItemViewHolder) viewHolder;
            dockItemViewHolder.icon.setVisibility(View.GONE);
            dockItemViewHolder.background.setVisibility(View.VISIBLE);
        } else if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            ViewUtils.setVisibilityValue(itemViewHolder.findViewById(R.id.placeholder_item_view_utils_visibility_value), 0);
            ViewUtils.setVisibilityValue(itemViewHolder.findViewById(R.id.placeholder_item_view_utils_visibility_value_2), 8);
        }
    }
}
