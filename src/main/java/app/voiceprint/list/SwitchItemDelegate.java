/*
 * Row type for EffectSwitchModel and NoiseEffectModel items, shown with a title, a description and
 * a SlidingButton. Binding copies the item's state into the button and attaches a
 * SwitchCheckedListener. When the switch flips, dispatchCheckChange writes the new state into the
 * item with applyState before calling the ItemClickListener, so the listener sees the updated
 * item.
 */
package app.voiceprint.list;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.callback.ItemClickListener;
import app.effect.model.DenoiseConfig;
import app.effect.model.EffectSwitchModel;
import app.effect.model.NoiseEffectModel;
import com.miui.securitycenter.R;
import soltezo.ui.AdapterHelper;
import soltezo.ui.ItemType;
import soltezo.ui.ItemViewHolder;
import miuix.slidingwidget.widget.SlidingButton;

public class SwitchItemDelegate implements ItemType {
    private final ItemClickListener listener;

    public SwitchItemDelegate(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    public static void handleCheckChange(SwitchItemDelegate delegate, DenoiseConfig item, SlidingButton slidingButton, CompoundButton compoundButton, boolean z) {
        delegate.dispatchCheckChange(item, slidingButton, compoundButton, z);
    }

    private void dispatchCheckChange(DenoiseConfig item, SlidingButton slidingButton, CompoundButton compoundButton, boolean z) {
        item.applyState(z);
        if (this.listener != null) {
            // The listener receives -1 as position rather than the row's adapter position, and the
            // button as the view.
            this.listener.onItemClick2(item, slidingButton, -1);
        }
    }

    @Override // soltezo.ui.ItemType
    public boolean isClickable() {
        return true;
    }

    @Override // soltezo.ui.ItemType
    public int getViewType() {
        return R.layout.item_switch_halflistitem;
    }

    @Override // soltezo.ui.ItemType
    public boolean matches(Object data, int position) {
        return isSwitchItem((DenoiseConfig) data, position);
    }

    @Override // soltezo.ui.ItemType
    public void bindViewHolder(ItemViewHolder holder, Object data, int position) {
        bindSwitchItem(holder, (DenoiseConfig) data, position);
    }

    @Override // soltezo.ui.ItemType
    public View getItemView() {
        return AdapterHelper.getEmptyView(this);
    }

    public void bindSwitchItem(ItemViewHolder holder, DenoiseConfig item, int position) {
        ((TextView) holder.findViewById(R.id.text_label)).setText(item.getId());
        ((TextView) holder.findViewById(R.id.text_desc)).setText(item.getDescRes());
        SlidingButton button = (SlidingButton) holder.findViewById(R.id.switch1);
        // Enabled comes from isEnabledFlag while the checked state comes from isSupported.
        button.setEnabled(item.isEnabledFlag());
        button.setChecked(item.isSupported());
        button.setOnPerformCheckedChangeListener(null);
        // The label's string resource id is reused so the button's accessibility text matches the
        // title.
        button.setContentDescription(holder.getContext().getString(item.getId()));
        // Attached fresh on every bind so a recycled button reports changes for this row's item.
        button.setOnPerformCheckedChangeListener(new SwitchCheckedListener(this, item, button));
    }

    public boolean isSwitchItem(DenoiseConfig item, int position) {
        // Data that is not a DenoiseConfig throws at the cast in matches before reaching this
        // test.
        return (item instanceof EffectSwitchModel) || (item instanceof NoiseEffectModel);
    }
}
