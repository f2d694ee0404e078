/*
 * Row type for LightTemperatureModel items shown with the half-width voiceprint layout. Binding
 * sets the row's enabled look from one delegate-wide flag and its selected look from the item's
 * active state, fills the image and label, and installs a fresh ImageItemClickListener. A click
 * comes back through handleItemClick and dispatchClick to the ItemClickListener given at
 * construction. setEnabled2 changes the flag only for rows bound afterwards, so visible rows keep
 * their look until rebound.
 */
package app.voiceprint.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.ItemClickListener;
import app.effect.model.LightTemperatureModel;
import com.miui.securitycenter.R;
import soltezo.ui.AdapterHelper;
import soltezo.ui.ItemType;
import soltezo.ui.ItemViewHolder;

public class ImageItemDelegate implements ItemType {
    /**
     * Shared by every row this delegate binds and read only in bindImageItem.
     */
    private boolean enabled;
    private final ItemClickListener listener;

    public ImageItemDelegate(ItemClickListener itemClickListener, boolean enabled) {
        this.listener = itemClickListener;
        this.enabled = enabled;
    }

    public static void handleItemClick(ImageItemDelegate delegate, LightTemperatureModel model, int position, View view) {
        delegate.dispatchClick(model, position, view);
    }

    private void dispatchClick(LightTemperatureModel item, int position, View view) {
        // With no listener a click does nothing.
        if (this.listener != null) {
            this.listener.onItemClick2(item, view, position);
        }
    }

    @Override // soltezo.ui.ItemType
    public boolean isClickable() {
        return true;
    }

    @Override // soltezo.ui.ItemType
    public int getViewType() {
        return R.layout.item_voiceprint_half;
    }

    @Override // soltezo.ui.ItemType
    public boolean matches(Object data, int position) {
        return isValidItem((LightTemperatureModel) data, position);
    }

    @Override // soltezo.ui.ItemType
    public void bindViewHolder(ItemViewHolder holder, Object data, int position) {
        bindImageItem(holder, (LightTemperatureModel) data, position);
    }

    @Override // soltezo.ui.ItemType
    public View getItemView() {
        return AdapterHelper.getEmptyView(this);
    }

    public void bindImageItem(ItemViewHolder holder, LightTemperatureModel item, int position) {
        holder.itemView.setEnabled(this.enabled);
        holder.findViewById(R.id.preview_thumbnail).setEnabled(this.enabled);
        holder.findViewById(R.id.text_label).setEnabled(this.enabled);
        // Only the picture is dimmed, to 30% opacity when disabled; the other views show the
        // change through their enabled state.
        if (this.enabled) {
            holder.findViewById(R.id.iv_pic).setAlpha(1.0f);
        } else {
            holder.findViewById(R.id.iv_pic).setAlpha(0.3f);
        }
        boolean checked = item.isActive();
        holder.itemView.setSelected(checked);
        holder.findViewById(R.id.preview_thumbnail).setSelected(checked);
        holder.findViewById(R.id.text_label).setSelected(checked);
        ((ImageView) holder.findViewById(R.id.iv_pic)).setImageResource(item.getIndex());
        ((TextView) holder.findViewById(R.id.text_label)).setText(item.getLevel());
        // A new listener on each bind ties the click to this item and position, replacing whatever
        // a recycled view carried.
        holder.itemView.setOnClickListener(new ImageItemClickListener(this, item, position));
    }

    public boolean isValidItem(LightTemperatureModel item, int position) {
        // Any non-null item matches; data of another type has already failed at the cast in
        // matches.
        return item != null;
    }

    public void setEnabled2(boolean enabled) {
        this.enabled = enabled;
    }
}
