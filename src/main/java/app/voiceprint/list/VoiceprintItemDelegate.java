/*
 * Row type for ValueEffectModel items using the normal voiceprint layout. Binding copies the
 * item's enabled and checked flags onto the row and its thumbnail, title and description, fills
 * both texts, and installs a VoiceprintClickListener that routes clicks back to the
 * ItemClickListener. For voiceprint-mode items whose root view is a ConstrainLayoutWithCoolTime,
 * it also sets a CoolTimeDisableListener, which calls onCoolTimeTouch; that shows the voiceprint
 * guide only while denoise is enabled.
 */
package app.voiceprint.list;

import android.view.View;
import android.widget.TextView;

import app.callback.ItemClickListener;
import app.effect.model.DenoiseConfig;
import app.effect.model.ValueEffectModel;
import com.miui.gamebooster.customview.ConstrainLayoutWithCoolTime;
import com.miui.securitycenter.R;
import conversation.DenoiseSupport;
import conversation.ConversationManager;
import soltezo.ui.AdapterHelper;
import soltezo.ui.ItemType;
import soltezo.ui.ItemViewHolder;

public class VoiceprintItemDelegate implements ItemType {
    private final ItemClickListener listener;

    public VoiceprintItemDelegate(ItemClickListener itemClickListener, ConstrainLayoutWithCoolTime.IntervalProvider intervalProvider) {
        this.listener = itemClickListener;
    }

    public static void handleItemClick(VoiceprintItemDelegate delegate, DenoiseConfig config, int position, View view) {
        delegate.dispatchClick(config, position, view);
    }

    /**
     * Static so the holder-only callback can reach it without a delegate instance.
     */
    public static void onCoolTimeTouch(ItemViewHolder holder) {
        refreshHint(holder);
    }

    private void dispatchClick(DenoiseConfig config, int position, View view) {
        // With no listener the click is dropped.
        if (this.listener != null) {
            this.listener.onItemClick2(config, view, position);
        }
    }

    private static void refreshHint(ItemViewHolder holder) {
        // No guide while ConversationManager reports denoise off; the holder is used only for its
        // context.
        if (ConversationManager.isDenoiseEnabled()) {
            DenoiseSupport.showVpnrGuide(holder.getContext());
        }
    }

    @Override // soltezo.ui.ItemType
    public boolean isClickable() {
        return true;
    }

    @Override // soltezo.ui.ItemType
    public int getViewType() {
        return R.layout.item_voiceprint_normal;
    }

    @Override // soltezo.ui.ItemType
    public boolean matches(Object data, int position) {
        return isVoiceprintItem((DenoiseConfig) data, position);
    }

    @Override // soltezo.ui.ItemType
    public void bindViewHolder(ItemViewHolder holder, Object data, int position) {
        bindVoiceprintItem(holder, (DenoiseConfig) data, position);
    }

    @Override // soltezo.ui.ItemType
    public View getItemView() {
        return AdapterHelper.getEmptyView(this);
    }

    public void bindVoiceprintItem(ItemViewHolder holder, DenoiseConfig item, int position) {
        // Enabled and selected are set on each child as well as the row, so the children's
        // state-dependent drawing follows the item.
        boolean enabled = item.isEnabledFlag();
        holder.itemView.setEnabled(enabled);
        holder.findViewById(R.id.preview_thumbnail).setEnabled(enabled);
        holder.findViewById(R.id.text_label).setEnabled(enabled);
        holder.findViewById(R.id.text_desc).setEnabled(enabled);
        boolean checked = item.isChecked();
        holder.itemView.setSelected(checked);
        holder.findViewById(R.id.preview_thumbnail).setSelected(checked);
        holder.findViewById(R.id.text_label).setSelected(checked);
        holder.findViewById(R.id.text_desc).setSelected(checked);
        ((TextView) holder.findViewById(R.id.text_label)).setText(item.getId());
        ((TextView) holder.findViewById(R.id.text_desc)).setText(item.getDescRes());
        // Replaced on every bind so a recycled row reports its current item and position.
        holder.itemView.setOnClickListener(new VoiceprintClickListener(this, item, position));
        // The cool-time listener is set only when both checks pass; other rows keep whatever such
        // listener their view already has.
        if ((holder.itemView instanceof ConstrainLayoutWithCoolTime) && item.getMode() == DenoiseConfig.DenoiseMode.VOICEPRINT) {
            ((ConstrainLayoutWithCoolTime) holder.itemView).setOnViewDisableTouchListener(new CoolTimeDisableListener(holder));
        }
    }

    public boolean isVoiceprintItem(DenoiseConfig item, int position) {
        // Data that is not a DenoiseConfig throws at the cast in matches before this test.
        return item instanceof ValueEffectModel;
    }
}
