/*
 * Row type for placeholder entries in the effect list: it claims any PlaceholderEffectModel and
 * gives it the group list-item layout. Clickability, binding and the item view are all handed to
 * AdapterHelper with this delegate as argument, so that behavior is decided outside this class.
 */
package app.voiceprint.list;

import android.view.View;

import app.effect.model.DenoiseConfig;
import app.effect.model.PlaceholderEffectModel;
import com.miui.securitycenter.R;
import soltezo.ui.AdapterHelper;
import soltezo.ui.ItemType;
import soltezo.ui.ItemViewHolder;

public class GroupItemDelegate implements ItemType {
    @Override // soltezo.ui.ItemType
    public boolean isClickable() {
        return AdapterHelper.isItemEnabled(this);
    }

    @Override // soltezo.ui.ItemType
    public int getViewType() {
        return R.layout.item_group_listitem;
    }

    @Override // soltezo.ui.ItemType
    public boolean matches(Object data, int position) {
        // The cast runs before the type test, so non-DenoiseConfig data throws ClassCastException
        // instead of returning false, while null passes the cast and fails instanceof.
        return isGroupItem((DenoiseConfig) data, position);
    }

    @Override // soltezo.ui.ItemType
    public void bindViewHolder(ItemViewHolder holder, Object data, int position) {
        AdapterHelper.dispatchBind(this, holder, data, position);
    }

    @Override // soltezo.ui.ItemType
    public View getItemView() {
        return AdapterHelper.getEmptyView(this);
    }

    public boolean isGroupItem(DenoiseConfig item, int position) {
        return item instanceof PlaceholderEffectModel;
    }
}
