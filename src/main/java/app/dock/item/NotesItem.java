/*
 * Dock entry for the notes shortcut. A click on a dock or list holder opens the shorthand panel
 * and reports a click event. bindView puts the notes drawable into the same icon view DockAppItem
 * uses, with equal padding on every side, and labels it with the installed app label for a fixed
 * package name.
 */
package app.dock.item;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.sidebar.SideBarAnalytics;
import app.util4.ShorthandUtils;
import battery.health.IconUtils;
import dock.quickapp.DockSidebarAdapter.DockItemViewHolder;
import soltezo.ui.ItemViewHolder;
import com.miui.securitycenter.R;

public class NotesItem extends BaseItem {
    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof DockItemViewHolder || viewHolder instanceof ItemViewHolder) {
            // Holders of other types ignore the click. The panel opens from the item view's
            // context.
            ShorthandUtils.showShorthandPanel(viewHolder.itemView.getContext());
            SideBarAnalytics.reportClickSetting();
        }
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {
        ImageView imageView;
        // Read before the holder type is checked, so it is fetched even when no icon view is
        // found.
        int dimensionPixelSize = viewHolder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.notes_item_dimension_pixel_size);
        if (viewHolder instanceof DockItemViewHolder) {
            imageView = ((DockItemViewHolder) viewHolder).icon;
        } else if (viewHolder instanceof ItemViewHolder) {
            imageView = (ImageView) ((ItemViewHolder) viewHolder).findViewById(R.id.placeholder_item_view_utils_visibility_value_2);
        } else {
            imageView = null;
        }
        if (imageView != null) {
            imageView.setImageResource(R.drawable.notes_item_image_resource);
            // Padding is reapplied on every bind, with the same dimension on all four sides.
            imageView.setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize);
            // The description is resolved on every bind from the label of the hard-coded package
            // name.
            imageView.setContentDescription(IconUtils.getAppLabel(viewHolder.itemView.getContext(), "com.miui.notes"));
        }
    }
}
