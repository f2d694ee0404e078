/*
 * Feeds a card-grouped RecyclerView with the autostart screen's rows, kept as one flat list of
 * PermissionItem objects whose getType() picks the holder: 10 count header, 11 app row, 12 title,
 * 13 empty message, and any other type a blank view. The activity fills the list through
 * setAppList or setFilteredList, which rebuild it from AppPermissionItem.buildItems and refresh
 * the whole view. Switch flips and row taps both reach the OnAppToggleListener with the row
 * position, so setListener must be called before app rows are bound or touched. Binding is skipped
 * once the weakly held activity is finishing or destroyed.
 */
package com.miui.permcenter.autostart;

import FeatureFlags.DeviceTierUtils;

import app.dns.SplitSpaceUtils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import autostart.AutoStartClickListener;

import com.miui.appmanager.AppManageUtils;
import com.miui.common.utils.ImageLoader;
import com.miui.permcenter.PermissionFeatureFlags;
import com.miui.permcenter.PermissionUtils;

import java.lang.ref.WeakReference;

import listadapter.ActivityCallback;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import miuix.recyclerview.card.BaseCardGroupAdapter;

import miui.os.Build;

import miuix.slidingwidget.widget.SlidingSwitch;

import permission.model.AppPermissionItem;
import permission.model.GroupFooterItem;
import permission.model.GroupHeaderItem;
import permission.model.PermissionItem;
import permission.model.SpacerItem;
import com.miui.securitycenter.R;

public class AutoStartAdapter extends BaseCardGroupAdapter {
    /**
     * Weak so the adapter does not keep a closed activity alive; onBindViewHolder checks it before
     * every bind.
     */
    private WeakReference<AutoStartManagementActivity> activityRef;
    /**
     * Receives every toggle; it must be set through setListener before any app row is bound or its
     * switch is changed.
     */
    private OnAppToggleListener listener;
    /**
     * Optional; when set, each new holder's root view takes its horizontal padding from it.
     */
    private ActivityCallback callback;
    /**
     * Rows in display order; adapter positions index straight into this list, and only setAppList
     * and setFilteredList replace its contents.
     */
    private List<PermissionItem> items = new ArrayList<>();

    /**
     * Shared by all app rows; each switch's tag holds its row position, written in
     * AppViewHolder.bindData.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override // android.widget.CompoundButton.OnCheckedChangeListener
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            Object pos = view.getTag();
            // Tags that are not Integers are ignored, so a switch that has never been bound
            // reports nothing.
            if (pos instanceof Integer) {
                listener.onItemToggled((Integer) pos, isChecked);
            }
        }
    };

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public long getItemId(int pos) {
        // The item's hashCode is the stable id, so an id stays stable only while that item's
        // hashCode does not change.
        return items.get(pos).hashCode();
    }

    @Override // adapter.BaseRecyclerAdapter
    public int getItemViewGroup(int pos) {
        // Low-tier devices put every row in the Integer.MIN_VALUE group; on other devices only app
        // rows (type 11) get a group value of 11, which lets the base adapter group consecutive
        // app rows into one card.
        if (DeviceTierUtils.getDeviceLevel() <= 1) {
            return Integer.MIN_VALUE;
        }
        int type = items.get(pos).getType();
        if (type == 11) {
            return type;
        }
        return Integer.MIN_VALUE;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int pos) {
        return items.get(pos).getType();
    }

    @Override // adapter.BaseRecyclerAdapter, androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The cast holds because onCreateViewHolder only returns BaseViewHolder2 or its
        // subclasses.
        BaseViewHolder2 vh = (BaseViewHolder2) holder;
        super.onBindViewHolder(vh, pos);
        // Skip binding once the hosting activity is gone
        AutoStartManagementActivity activity = activityRef.get();
        // Padding needs the live activity; when it is gone the holder keeps whatever it showed
        // before.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            SplitSpaceUtils.Companion.applyPadding(activity, vh.itemView);
            vh.bindData(items.get(pos));
            // Only app rows get a click handler, and it captures pos as it was at this bind.
            if (vh instanceof AppViewHolder) {
                ((AppViewHolder) vh).bindClick(listener, pos);
            }
        }
    }

    @Override // adapter.BaseRecyclerAdapter
    public void setHasStableIds() {
        setHasStableIds(true);
    }

    @Override // adapter.BaseRecyclerAdapter, androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos, List payloads) {
        // A PLAY_TITLE payload skips the partial rebind entirely, leaving the holder unchanged.
        if (payloads.contains("PLAY_TITLE")) {
            return;
        }
        super.onBindViewHolder(holder, pos, payloads);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder2 vh;
        // viewType is the item's getType() from getItemViewType, so each type maps to one layout
        // and holder class.
        switch (viewType) {
            case 10:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_start_adapter_item_1, parent, false);
                vh = new CountViewHolder(v);
                break;
            case 11:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_start_adapter_v2, parent, false);
                vh = new AppViewHolder(v2, checkedListener);
                break;
            case 12:
                View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_start_adapter_v3, parent, false);
                vh = new TitleViewHolder(v3);
                break;
            case 13:
                View v4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_start_adapter_v4, parent, false);
                vh = new EmptyViewHolder(v4);
                break;
            default:
                Context ctx = parent.getContext();
                // Unknown types get a bare View with the no-op bindData, so an unexpected item
                // still yields a holder instead of failing.
                vh = new BaseViewHolder2(new View(ctx));
                break;
        }
        // Applied once per created holder; onBindViewHolder additionally applies split-space
        // padding on each bind.
        if (callback != null) {
            callback.setHorizontalPadding(vh.itemView);
        }
        return vh;
    }

    public AutoStartAdapter(AutoStartManagementActivity act) {
        this.activityRef = new WeakReference<>(act);
    }

    public void setCallback(ActivityCallback callback) {
        this.callback = callback;
    }

    public interface OnAppToggleListener {
        void onItemToggled(int pos, boolean enable);
    }

    /**
     * Base holder whose bindData does nothing; each subclass overrides it and ignores items of a
     * class it does not handle.
     */
    public static class BaseViewHolder2 extends RecyclerView.ViewHolder {
        public BaseViewHolder2(View v) {
            super(v);
        }

        public void bindData(PermissionItem item) {
        }
    }

    /**
     * App row with icon, label and sliding switch; bindData captures ecmLocked, packageName and
     * uid, which toggleOrLaunch later reads.
     */
    public static class AppViewHolder extends BaseViewHolder2 {
        TextView labelView;
        ImageView iconView;
        private String packageName;
        SlidingSwitch switchView;
        private int uid;
        private boolean ecmLocked;

        /**
         * Static entry point so an outside click listener can reach the private toggleOrLaunch.
         */
        public static void onRowClick(AppViewHolder holder, OnAppToggleListener listener, int pos, View v) {
            holder.toggleOrLaunch(listener, pos, v);
        }

        private void toggleOrLaunch(OnAppToggleListener listener, int pos, View v) {
            // An ECM-locked row opens the management screen for its package and uid instead of
            // toggling.
            if (ecmLocked) {
                Intent intent = PermissionUtils.getEcmManagementIntent(itemView.getContext(), packageName, uid);
                itemView.getContext().startActivity(intent);
                return;
            }
            // Flips the switch and reports the new value; a switch that was on is set off and
            // onItemToggled(pos, false) is sent.
            boolean sw = switchView.isChecked();
            switchView.setChecked(!sw);
            listener.onItemToggled(pos, !sw);
        }

        private void applyAccessibilityInfo(View itemView) {
            if (itemView == null || switchView == null) {
                return;
            }
            // A new delegate is set on every bind, replacing the last; it reads the switch when
            // the node is built, so the row is announced as one Switch with the current checked
            // state, checkable only while the switch is enabled, and the label as its description.
            ViewCompat.setAccessibilityDelegate(itemView, new AccessibilityDelegateCompat() {
                @Override // androidx.core.view.AccessibilityDelegateCompat
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setCheckable(switchView.isEnabled());
                    info.setClassName(Switch.class.getName());
                    info.setChecked(switchView.isChecked());
                    info.setContentDescription(labelView.getText());
                }
            });
        }

        @Override // com.miui.permcenter.autostart.AutoStartAdapter.BaseViewHolder2
        public void bindData(PermissionItem uncastedData) {
            if (!(uncastedData instanceof AppPermissionItem)) {
                return;
            }
            AppPermissionItem data = (AppPermissionItem) uncastedData;
            ImageLoader.displayImageWithResource(data.iconUrl, this.iconView, ImageLoader.previewOptions, R.drawable.risk_card_adapter_icon_view_image_resource);
            this.switchView.setChecked(data.autoStart);
            // Both tags hold the adapter position at bind time; checkedListener reads the switch's
            // tag to find the row.
            itemView.setTag(Integer.valueOf(getAdapterPosition()));
            this.switchView.setTag(Integer.valueOf(getAdapterPosition()));
            // Without info, the label, lock state, alpha and enabled flags keep the values from
            // this holder's previous bind.
            if (data.getInfo() != null) {
                this.labelView.setText(data.getInfo().getLabel());
                // Locked only while autostart is off, so an ECM-managed app that already has
                // autostart on stays toggleable.
                this.ecmLocked = data.getInfo().isEcmManagement() && !data.autoStart;
                this.packageName = data.getInfo().getPackageName();
                this.uid = data.getInfo().getUid();
                // Autostart-locked rows are dimmed and fully disabled; ECM-locked rows are dimmed
                // with only the switch disabled, so a row tap can still open the management
                // screen; all other rows are opaque and enabled.
                if (AppManageUtils.isAutoStartLocked(this.packageName)) {
                    this.itemView.setAlpha(0.5f);
                    this.itemView.setEnabled(false);
                    this.switchView.setEnabled(false);
                } else if (this.ecmLocked) {
                    this.itemView.setAlpha(0.5f);
                    this.itemView.setEnabled(true);
                    this.switchView.setEnabled(false);
                } else {
                    this.itemView.setAlpha(1.0f);
                    this.itemView.setEnabled(true);
                    this.switchView.setEnabled(true);
                }
            }
            applyAccessibilityInfo(this.itemView);
        }

        public void bindClick(OnAppToggleListener listener, int pos) {
            this.itemView.setOnClickListener(new AutoStartClickListener(this, listener, pos));
        }

        public AppViewHolder(View v, CompoundButton.OnCheckedChangeListener listener) {
            super(v);
            this.ecmLocked = false;
            this.iconView = (ImageView) v.findViewById(R.id.risk_card_adapter_icon_view);
            this.labelView = (TextView) v.findViewById(R.id.electric_mask_divider);
            this.switchView = (SlidingSwitch) v.findViewById(R.id.auto_start_adapter_sliding_switch);
            this.switchView.setOnPerformCheckedChangeListener(listener);
        }
    }

    public static class CountViewHolder extends BaseViewHolder2 {
        private TextView countText;

        /**
         * International builds use a separate pair of plural resources; within each pair isAllowed
         * picks the wording, and count both selects the plural form and fills the placeholder, so
         * a count of 3 uses the plural form for 3 and prints 3.
         */
        private String formatCount(boolean isAllowed, int count) {
            if (Build.IS_INTERNATIONAL_BUILD) {
                return isAllowed
                    ? this.countText.getContext().getResources().getQuantityString(R.plurals.auto_start_adapter_format_count_2, count, count)
                    : this.countText.getContext().getResources().getQuantityString(R.plurals.auto_start_adapter_format_count, count, count);
            }
            return isAllowed
                ? this.countText.getContext().getResources().getQuantityString(R.plurals.auto_start_management_group_name_2, count, count)
                : this.countText.getContext().getResources().getQuantityString(R.plurals.auto_start_management_group_name, count, count);
        }

        @Override // com.miui.permcenter.autostart.AutoStartAdapter.BaseViewHolder2
        public void bindData(PermissionItem uncastedData) {
            if (uncastedData instanceof GroupHeaderItem) {
                GroupHeaderItem data = (GroupHeaderItem) uncastedData;
                // The header's position field supplies the count and its enabled flag picks the
                // wording.
                this.countText.setText(formatCount(data.enabled, data.position));
            }
        }

        public CountViewHolder(View v) {
            super(v);
            this.countText = (TextView) v.findViewById(R.id.stub_text);
        }
    }

    /**
     * Title row; its fixed text is set only for a GroupFooterItem, and other items leave the text
     * as it was.
     */
    public static class TitleViewHolder extends BaseViewHolder2 {
        private TextView titleText;

        @Override // com.miui.permcenter.autostart.AutoStartAdapter.BaseViewHolder2
        public void bindData(PermissionItem uncastedData) {
            if (uncastedData instanceof GroupFooterItem) {
                this.titleText.setText(R.string.auto_start_adapter_title_text_text);
            }
        }

        public TitleViewHolder(View v) {
            super(v);
            this.titleText = (TextView) v.findViewById(R.id.text_view);
        }
    }

    /**
     * Empty-list message row; it sets the same text whatever item it receives.
     */
    private static class EmptyViewHolder extends BaseViewHolder2 {
        private TextView messageView;

        public EmptyViewHolder(View v) {
            super(v);
            this.messageView = (TextView) v.findViewById(R.id.content_text);
        }

        @Override // com.miui.permcenter.autostart.AutoStartAdapter.BaseViewHolder2
        public void bindData(PermissionItem uncastedData) {
            this.messageView.setText(R.string.app_permission_adapter_bind_view_holder_text);
        }
    }

    /**
     * Returns null for positions past the end or rows that are not AppPermissionItem, such as
     * headers; position must not be negative.
     */
    public AppPermissionItem getAppItem(int position) {
        if (position >= getItemCount() || !(this.items.get(position) instanceof AppPermissionItem)) {
            return null;
        }
        return (AppPermissionItem) this.items.get(position);
    }

    public void setListener(OnAppToggleListener l) {
        this.listener = l;
    }

    /**
     * When smart autostart is supported a GroupFooterItem goes first, and a SpacerItem follows
     * when buildItems yields no rows, so the list always has at least one row.
     */
    public void setAppList(List list) {
        this.items.clear();
        if (PermissionFeatureFlags.smartAutoStartSupported) {
            this.items.add(new GroupFooterItem());
        }
        List apps = AppPermissionItem.buildItems(list);
        this.items.addAll(apps);
        if (apps.isEmpty()) {
            this.items.add(new SpacerItem());
        }
        notifyDataSetChanged();
    }

    /**
     * Like setAppList but with no footer, and with the type 10 and 12 rows from buildItems
     * removed, so the result has no count header or title rows.
     */
    public void setFilteredList(List list) {
        this.items.clear();
        List apps = AppPermissionItem.buildItems(list);
        Iterator it = apps.iterator();
        while (it.hasNext()) {
            PermissionItem item = (PermissionItem) it.next();
            if (item.getType() == 10 || item.getType() == 12) {
                it.remove();
            }
        }
        this.items.addAll(apps);
        // apps has already been filtered, so the spacer appears when nothing survives, for example
        // when the input matches no app.
        if (apps.isEmpty()) {
            this.items.add(new SpacerItem());
        }
        notifyDataSetChanged();
    }
}
