/*
 * Row type for ValueEffectModel items using the picture-with-tips layout, binding the same way
 * VoiceprintItemDelegate does but through its own listener classes. Binding mirrors the item's
 * enabled and checked flags on the row and its thumbnail, title and description, and installs a
 * VoiceprintItemClickListener that routes clicks through handleItemClick to the ItemClickListener.
 * For voiceprint-mode items whose root is a ConstrainLayoutWithCoolTime, it also sets a
 * VoiceprintCoolTimeDisableListener, which calls refreshHintIfNeeded to show the voiceprint guide
 * only while denoise is enabled.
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

public class VoiceprintItemWithTouchGuard implements ItemType {
    private final ItemClickListener listener;

    public VoiceprintItemWithTouchGuard(ItemClickListener itemClickListener) {
        // The one-argument form passes a null interval provider to the full constructor.
        this(itemClickListener, null);
    }

    public VoiceprintItemWithTouchGuard(ItemClickListener itemClickListener, ConstrainLayoutWithCoolTime.IntervalProvider intervalProvider) {
        this.listener = itemClickListener;
    }

    /**
     * Static entry point for the holder-only callback, which holds no delegate reference.
     */
    public static void refreshHintIfNeeded(ItemViewHolder holder) {
        refreshHint(holder);
    }

    public static void handleItemClick(VoiceprintItemWithTouchGuard delegate, DenoiseConfig item, int position, View view) {
        delegate.dispatchClick(item, position, view);
    }

    private void dispatchClick(DenoiseConfig item, int position, View view) {
        // A null listener turns the click into a no-op.
        if (this.listener != null) {
            this.listener.onItemClick2(item, view, position);
        }
    }

    private static void refreshHint(ItemViewHolder holder) {
        // The guide is shown only while denoise is reported enabled; otherwise the touch has no
        // effect here.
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
        return R.layout.item_pic_effect_with_tips;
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
        // Each child gets the same enabled and selected state as the row so their state-dependent
        // drawing matches the item.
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
        // A fresh listener per bind keeps clicks on recycled rows tied to the current item and
        // position.
        holder.itemView.setOnClickListener(new VoiceprintItemClickListener(this, item, position));
        // Requires both a cool-time root view and voiceprint mode; rows failing either check keep
        // any listener their view already had.
        if ((holder.itemView instanceof ConstrainLayoutWithCoolTime) && item.getMode() == DenoiseConfig.DenoiseMode.VOICEPRINT) {
            ((ConstrainLayoutWithCoolTime) holder.itemView).setOnViewDisableTouchListener(new VoiceprintCoolTimeDisableListener(holder));
        }
    }

    public boolean isVoiceprintItem(DenoiseConfig item, int position) {
        // Non-DenoiseConfig data throws at the cast in matches before this instanceof test.
        return item instanceof ValueEffectModel;
    }
}
