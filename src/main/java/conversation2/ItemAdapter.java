/*
 * RecyclerView adapter showing ToolboxButton items in toolbox item layouts and routing their taps.
 * Each bind attaches an ItemClickListener that calls back through the static handleItemClick into
 * onItemClicked. Available items go to the listener set by setListener, with the view tagged by
 * position. Unavailable ones open their settings and show a toast whose text depends on privacy,
 * pickup, camera, denoise and routing state. scrollToTypeLater posts a ScrollToTypeTask that later
 * fires the same listener for the first item of a given feature.
 */
package conversation2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.animation2.PressFeedbackHelper;
import app.audio2.CallAudioUtils;
import app.beauty.BeautySetting;
import app.feature2.ToolFeature;
import app.conversation.ConversationItemRepository;
import privacy.PrivacyManager;

import com.miui.common.utils.ActivityUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import conversation.ConversationManager;

import videobox.toolbar.ToolboxButton;
import videobox.toolbar.ToolboxItem;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter {
    /**
     * Replaced in the constructor by the caller's own list, so later changes to that list are what
     * getItemCount and binding see. Every element is cast to ToolboxButton.
     */
    private List items = new ArrayList();
    /**
     * Null until setListener is called; while null, taps do nothing at all, not even the toast for
     * unavailable items, and scrollToType does nothing.
     */
    private ToolboxItem.ItemClickListener listener;

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView badgeView;
        public ImageView iconView;
        public TextView titleView;

        public ItemViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.img_icon_iv);
            titleView = view.findViewById(R.id.voicewakeup_title_tv);
            badgeView = view.findViewById(R.id.img_top_right_iv);
        }
    }

    public ItemAdapter(List items) {
        this.items = items;
    }

    /**
     * Static bridges that let the listener and task classes reach the private click and scroll
     * handling.
     */
    public static void handleItemClick(ItemAdapter adapter, ToolboxButton item, int position, View view) {
        adapter.onItemClicked(item, position, view);
    }

    public static void scrollToTypeOnLayout(ItemAdapter adapter, ToolFeature toolFeature, RecyclerView recyclerView) {
        adapter.scrollToType(toolFeature, recyclerView);
    }

    /**
     * The checks run in order and the first match wins: a privacy block on a conversation feature
     * with camera state supported, then a blocked pickup, then the camera status text for an
     * allowed camera scene, then denoise off, then no route. The connect-device text is the
     * fallback.
     */
    private String getItemToastText(ToolboxButton item) {
        Context app = Application.getApp();
        if (ConversationManager.getConversationFeatures().contains(item.getFeature())
                && PrivacyManager.INSTANCE.isPrivacyBlocked()
                && ConversationManager.getInstance().getVtCameraHelper().isCameraStateSupported()) {
            return Application.getApp().getString(R.string.item_adapter_item_toast_text);
        }
        if (isPickupBlocked(item)) {
            if (ConversationManager.isDenoiseTypeTwo()) {
                return Application.getAppResources().getString(R.string.item_adapter_item_toast_text_2);
            }
            return Application.getAppResources().getString(R.string.item_adapter_item_toast_text_3);
        }
        if (item.getFeature() == ToolFeature.VT_CAMERA
                && ConversationManager.getInstance().isSceneAllowed(BeautySetting.SceneFeature.VT_CAMERA)) {
            return ConversationManager.getInstance().getVtCameraHelper().getCameraStatusText();
        }
        if (!ConversationManager.getInstance().isDenoiseActive()) {
            return app.getResources().getString(R.string.denoise_not_open);
        }
        if (ConversationManager.getInstance().isNoRoute()) {
            return app.getResources().getString(R.string.not_route_target_device);
        }
        return app.getResources().getString(R.string.connect_device);
    }

    /**
     * Only PICKUP can be blocked: under denoise type two when the firmware check for 0 reports
     * denoise unavailable, otherwise whenever a headset is connected.
     */
    private boolean isPickupBlocked(ToolboxButton item) {
        if (item.getFeature() != ToolFeature.PICKUP) {
            return false;
        }
        if (ConversationManager.isDenoiseTypeTwo()) {
            return !ConversationItemRepository.isDenoiseAvailableByFw(0);
        }
        return CallAudioUtils.isHeadsetConnected();
    }

    private void onItemClicked(ToolboxButton item, int position, View view) {
        if (this.listener == null) {
            return;
        }
        if (item.isAvailable()) {
            // This replaces the holder tag set in bindItem with the Integer position, matching
            // what scrollToType does.
            view.setTag(position);
            listener.onItemClick(item, view, position);
        } else {
            // Settings are opened before the explanatory toast is shown.
            item.openSettings();
            Toast.makeText(Application.getApp(), getItemToastText(item), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts on the first item with the given feature. The holder is looked up by adapter position,
     * and nothing happens while that position has no laid-out view.
     */
    private void scrollToType(ToolFeature type, RecyclerView recyclerView) {
        for (int i = 0; i < items.size(); i++) {
            ToolboxButton button = (ToolboxButton) items.get(i);
            if (button.getFeature() == type) {
                // The listener is checked only once a matching item is found, so a missing
                // listener also stops the search.
                if (this.listener == null) {
                    return;
                }
                ItemViewHolder holder = (ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    return;
                }
                holder.itemView.setTag(i);
                listener.onItemClick(button, holder.itemView, i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachItemView((ItemViewHolder) holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleItemView((ItemViewHolder) holder);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        // The item view is tagged with its holder, and the title with the bound item.
        holder.itemView.setTag(holder);
        ToolboxButton item = (ToolboxButton) items.get(position);
        item.bindView(position, holder.itemView);
        holder.titleView.setTag(item);
        if (ActivityUtils.isSupported()) {
            PressFeedbackHelper.applyEffect(holder.itemView);
        }
        // A new listener per bind captures the position at bind time, so a click reports the
        // position from the latest bind.
        holder.itemView.setOnClickListener(new ItemClickListener(this, item, position));
    }

    public ItemViewHolder createItemView(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_conversation_toolbox_item, parent, false);
        return new ItemViewHolder(view);
    }

    public void attachItemView(ItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void recycleItemView(ItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the icon background so a reused holder does not show the previous item's
        // background before rebinding.
        holder.iconView.setBackground(null);
    }

    public void setListener(ToolboxItem.ItemClickListener listener) {
        this.listener = listener;
    }

    public void scrollToTypeLater(RecyclerView recyclerView, ToolFeature type) {
        // An empty list, a null list or a missing RecyclerView means there is nothing to look up,
        // so no task is posted.
        if (items == null || items.isEmpty() || recyclerView == null) {
            return;
        }
        // Posting runs the lookup later on the view's thread, giving the list a chance to lay out
        // the holder that scrollToType needs.
        recyclerView.post(new ScrollToTypeTask(this, type, recyclerView));
    }
}
