/*
 * Feeds a RecyclerView with rows built from UsageRecord entries. setItems turns the records into
 * ItemModel rows. getItemViewType maps each row to header (1), permission (2) or divider (3),
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. A permission row
 * shows an app or terminal icon and name, one tinted icon per tracked permission in use, and a
 * summary string picked from how many and which permissions are in use and whether the record is
 * recent. Taps reach the registered ItemCallback through CapsuleClickListener and onItemClicked.
 */
package com.miui.permcenter.capsule;

import usage.UsageRecord;

import app.dns.WebPageLauncher;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.ImageLoader;
import com.miui.common.utils.ActivityLauncher;
import com.miui.permcenter.PermissionFeatureFlags;
import com.miui.permission.PermissionManager;

import safety.monitor.PrivacyFlaresManager;
import safety.monitor.PrivacyMonitorManager;
import app.permission.terminal.TerminalSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.miui.securitycenter.R;

public class CapsuleAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Row models in display order; every element is an ItemModel, since getItemViewType and
     * onBindViewHolder cast to it. Only setItems changes it, by clearing and refilling it before
     * calling notifyDataSetChanged.
     */
    private final List items;
    /**
     * Stays null until setItemCallback is called; while it is null, dispatchClick ignores every
     * tap.
     */
    private ItemCallback listener;
    /**
     * true ^ isNightMode() is just the negation, so this is true outside night mode. It is read
     * once at construction, so a later theme change does not retint icons in this adapter.
     */
    private final boolean lightTheme = true ^ PermissionFeatureFlags.isNightMode();

    public interface ItemCallback {
        void onPermissionSelected(UsageRecord flyoutStartedCallback);
    }

    private static class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View view) {
            super(view);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView header;

        public HeaderViewHolder(View view) {
            super(view);
            this.header = (TextView) view.findViewById(R.id.category_header);
        }
    }

    /**
     * One adapter row; setItems sets exactly one thing per model: topHeader or bottomHeader for a
     * header row, divider for a divider row, or permission for a record row. getItemViewType
     * checks the header flags before divider.
     */
    static class ItemModel {
        boolean bottomHeader;
        boolean divider;
        UsageRecord permission;
        boolean topHeader;

        private ItemModel() {
        }
    }

    /**
     * Looks up the views of capsule_permission_line once per inflation, so each bind reuses the
     * found references.
     */
    private static class PermissionViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout root;
        ImageView icon;
        TextView title;
        ImageView locationIcon;
        ImageView audioIcon;
        ImageView videoIcon;
        ImageView extraIcon;
        TextView summary;
        ImageView arrow;

        public PermissionViewHolder(View view) {
            super(view);
            this.root = (ConstraintLayout) view.findViewById(R.id.permission_root);
            this.icon = (ImageView) view.findViewById(R.id.icon);
            this.title = (TextView) view.findViewById(R.id.app_name);
            this.locationIcon = (ImageView) view.findViewById(R.id.iv_location);
            this.audioIcon = (ImageView) view.findViewById(R.id.iv_audio);
            this.videoIcon = (ImageView) view.findViewById(R.id.iv_video);
            this.extraIcon = (ImageView) view.findViewById(R.id.iv_extra);
            this.summary = (TextView) view.findViewById(R.id.permission_protocol);
            this.arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        }
    }

    public CapsuleAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }

    /**
     * Static bridge that lets CapsuleClickListener reach the private dispatchClick. The boolean it
     * receives is the IMS-package flag computed in onBindViewHolder.
     */
    public static void onItemClicked(
            CapsuleAdapter adapter, boolean isRecent, ItemModel model, View view) {
        adapter.dispatchClick(isRecent, model, view);
    }

    private void dispatchClick(boolean isRecent, ItemModel model, View view) {
        ItemCallback item = this.listener;
        if (item != null) {
            // A true flag (an IMS package row, as passed by CapsuleClickListener) drops the tap,
            // and the callback never sees the record.
            if (isRecent) {
                return;
            }
            item.onPermissionSelected(model.permission);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        ItemModel itemModel = (ItemModel) this.items.get(position);
        // Both header kinds share type 1; onBindViewHolder tells them apart by the flags. Record
        // rows have no flag set and get type 2.
        if (itemModel.topHeader || itemModel.bottomHeader) {
            return 1;
        }
        return itemModel.divider ? 3 : 2;
    }

    /**
     * Dispatches on the holder class, not the view type. Divider holders pass neither check and
     * keep their inflated layout. Header text comes from the flags; record rows get their icon,
     * name, permission icons, summary, arrow and click listener.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemModel itemModel = (ItemModel) this.items.get(position);
        if (viewHolder instanceof HeaderViewHolder) {
            if (itemModel.topHeader) {
                ((HeaderViewHolder) viewHolder).header.setText(R.string.frequently_used_auth_apps);
                return;
            }
            if (itemModel.bottomHeader) {
                ((HeaderViewHolder) viewHolder).header.setText(R.string.recent_authorize_records);
                return;
            }
            return;
        }
        if (!(viewHolder instanceof PermissionViewHolder)) {
            return;
        }
        PermissionViewHolder permissionViewHolder = (PermissionViewHolder) viewHolder;
        // IMS packages show the phone call label instead of the app label, get a hidden arrow, and
        // have their taps ignored.
        boolean systemPackage = PrivacyFlaresManager.isImsPackage(itemModel.permission.getPackageName());
        // Terminal records take a drawable chosen by the first element of the terminal info pair,
        // and their name from the second. Codes other than 2, 4 or 5 keep the camera drawable, and
        // with no info the package name is shown.
        if (itemModel.permission.isTerminal()) {
            String terminalName = itemModel.permission.getPackageName();
            Pair terminalInfo = TerminalSupport.getTerminalInfo(this.context, itemModel.permission.getPackageName());
            int iconRes = R.drawable.ic_permission_cam;
            if (terminalInfo != null) {
                if (((Integer) terminalInfo.first).intValue() == 2) {
                    iconRes = R.drawable.ic_permission_audio;
                } else if (((Integer) terminalInfo.first).intValue() == 4) {
                    iconRes = R.drawable.ic_permission_loca;
                } else if (((Integer) terminalInfo.first).intValue() == 5) {
                    iconRes = R.drawable.ic_permission_multi;
                }
                terminalName = (String) terminalInfo.second;
            }
            permissionViewHolder.icon.setImageResource(iconRes);
            permissionViewHolder.title.setText(terminalName);
        } else {
            String iconScheme =
                    itemModel.permission.getUserId() == 999
                            ? "pkg_icon_xspace://"
                            : "pkg_icon://";
            ImageLoader.displayImageWithResource(
                    iconScheme + itemModel.permission.getPackageName(),
                    permissionViewHolder.icon,
                    ImageLoader.previewOptions,
                    R.drawable.default_icon);
            TextView textView = permissionViewHolder.title;
            String appName;
            if (systemPackage) {
                appName = PrivacyFlaresManager.getPhoneCallLabel(this.context);
            } else {
                appName = ActivityLauncher.getAppLabel(
                        this.context, itemModel.permission.getPackageName());
            }
            textView.setText(appName);
        }
        // Each of the four checks sets its icon's visibility in both branches and counts a hit.
        // Holders are reused by RecyclerView, so an icon left VISIBLE by an earlier row would
        // otherwise still show here.
        int permissionCount = 0;
        if (itemModel.permission.getPermissionIds().contains(Long.valueOf(PermissionManager.PERM_ID_VIDEO_RECORDER))) {
            permissionViewHolder.videoIcon.setVisibility(View.VISIBLE);
            // In light theme each icon has its own colour resource; otherwise all take
            // popup_color. The SMS icon below always takes popup_color.
            permissionViewHolder.videoIcon.setColorFilter(this.context.getResources().getColor(this.lightTheme ? R.color.popup_media_icon_color : R.color.popup_color));
            permissionCount++;
        } else {
            permissionViewHolder.videoIcon.setVisibility(View.GONE);
        }
        if (itemModel.permission.getPermissionIds().contains(Long.valueOf(PermissionManager.PERM_ID_AUDIO_RECORDER))) {
            permissionViewHolder.audioIcon.setVisibility(View.VISIBLE);
            permissionViewHolder.audioIcon.setColorFilter(this.context.getResources().getColor(this.lightTheme ? R.color.popup_voice_icon_color : R.color.popup_color));
            permissionCount++;
        } else {
            permissionViewHolder.audioIcon.setVisibility(View.GONE);
        }
        if (itemModel.permission.getPermissionIds().contains(Long.valueOf(PermissionManager.PERM_ID_LOCATION))) {
            permissionViewHolder.locationIcon.setVisibility(View.VISIBLE);
            permissionViewHolder.locationIcon.setColorFilter(this.context.getResources().getColor(this.lightTheme ? R.color.popup_camera_icon_color : R.color.popup_color));
            permissionCount++;
        } else {
            permissionViewHolder.locationIcon.setVisibility(View.GONE);
        }
        if (itemModel.permission.getPermissionIds().contains(Long.valueOf(PrivacyMonitorManager.smsPermId))) {
            permissionCount++;
            permissionViewHolder.extraIcon.setVisibility(View.VISIBLE);
            permissionViewHolder.extraIcon.setColorFilter(this.context.getResources().getColor(R.color.popup_color));
        } else {
            permissionViewHolder.extraIcon.setVisibility(View.GONE);
        }
        // Summary text depends on how many permissions are in use and which ones.
        int summaryRes;
        // Any three of the four tracked permissions lead to the "all" strings. Counts of 0 and 4
        // fall through to the final else and leave 0.
        if (permissionCount == 3) {
            if (itemModel.permission.isRecent()) {
                summaryRes = R.string.capsule_popup_recent_all;
            } else {
                summaryRes = R.string.capsule_popup_all;
            }
        } else if (permissionCount == 2) {
            // For terminal records, two permissions always pick the cam_mic terminal strings,
            // whichever two were counted.
            if (itemModel.permission.isTerminal()) {
                if (!itemModel.permission.isRecent()) {
                    summaryRes = R.string.multi_terminal_flares_popup_cam_mic;
                } else {
                    summaryRes = R.string.multi_terminal_flares_popup_cam_mic_recent;
                }
            } else if (
                    WebPageLauncher.hasSameElements(
                            itemModel.permission.getPermissionIds(),
                    Arrays.asList(
                            Long.valueOf(
                                    PermissionManager.PERM_ID_VIDEO_RECORDER),
                                            Long.valueOf(
                                                    PermissionManager
                                                            .PERM_ID_AUDIO_RECORDER)))) {
                if (!itemModel.permission.isRecent()) {
                    summaryRes = R.string.capsule_popup_cam_voice;
                } else {
                    summaryRes = R.string.capsule_popup_recent_cam_voice;
                }
            } else if (
                    WebPageLauncher.hasSameElements(
                            itemModel.permission.getPermissionIds(),
                    Arrays.asList(
                            Long.valueOf(
                                    PermissionManager.PERM_ID_VIDEO_RECORDER),
                                    Long.valueOf(
                                            PermissionManager.PERM_ID_LOCATION)))) {
                if (!itemModel.permission.isRecent()) {
                    summaryRes = R.string.capsule_popup_cam_gps;
                } else {
                    summaryRes = R.string.capsule_popup_recent_cam_gps;
                }
            } else if (
                    WebPageLauncher.hasSameElements(
                            itemModel.permission.getPermissionIds(),
                    Arrays.asList(
                            Long.valueOf(
                                    PermissionManager.PERM_ID_AUDIO_RECORDER),
                                            Long.valueOf(
                                                    PermissionManager.PERM_ID_LOCATION)))) {
                if (!itemModel.permission.isRecent()) {
                    summaryRes = R.string.capsule_popup_voice_gps;
                } else {
                    summaryRes = R.string.capsule_popup_recent_voice_gps;
                }
            } else {
                // None of the three pair comparisons matched, so the summary is cleared below.
                summaryRes = 0;
            }
        } else if (permissionCount == 1) {
            // With one permission, terminal records are compared only against camera and SMS, and
            // other records only against camera, audio and location. Any id with no comparison on
            // its side gets 0.
            if (itemModel.permission.isTerminal()) {
                if (
                        WebPageLauncher.hasSameElements(
                                itemModel.permission.getPermissionIds(),
                Arrays.asList(
                        Long.valueOf(
                                PermissionManager.PERM_ID_VIDEO_RECORDER)))) {
                    if (!itemModel.permission.isRecent()) {
                        summaryRes = R.string.flares_capsule_camera;
                    } else {
                        summaryRes = R.string.flares_capsule_recent_camera;
                    }
                } else if (
                        WebPageLauncher.hasSameElements(
                                itemModel.permission.getPermissionIds(),
                Arrays.asList(Long.valueOf(PrivacyMonitorManager.smsPermId)))) {
                    if (!itemModel.permission.isRecent()) {
                        summaryRes = R.string.flares_capsule_sms;
                    } else {
                        summaryRes = R.string.flares_capsule_recent_sms;
                    }
                } else {
                    summaryRes = 0;
                }
            } else {
                if (
                        WebPageLauncher.hasSameElements(
                                itemModel.permission.getPermissionIds(),
                Arrays.asList(
                        Long.valueOf(
                                PermissionManager.PERM_ID_VIDEO_RECORDER)))) {
                    if (!itemModel.permission.isRecent()) {
                        summaryRes = R.string.capsule_popup_cam;
                    } else {
                        summaryRes = R.string.capsule_popup_recent_cam;
                    }
                } else if (
                        WebPageLauncher.hasSameElements(
                                itemModel.permission.getPermissionIds(),
                Arrays.asList(
                        Long.valueOf(
                                PermissionManager.PERM_ID_AUDIO_RECORDER)))) {
                    if (!itemModel.permission.isRecent()) {
                        summaryRes = R.string.capsule_popup_voice;
                    } else {
                        summaryRes = R.string.capsule_popup_recent_voice;
                    }
                } else if (
                        WebPageLauncher.hasSameElements(
                                itemModel.permission.getPermissionIds(),
                Arrays.asList(
                        Long.valueOf(
                                PermissionManager.PERM_ID_LOCATION)))) {
                    if (!itemModel.permission.isRecent()) {
                        summaryRes = R.string.capsule_popup_gps;
                    } else {
                        summaryRes = R.string.capsule_popup_recent_gps;
                    }
                } else {
                    summaryRes = 0;
                }
            }
        } else {
            summaryRes = 0;
        }
        // 0 means no string matched, and the summary view is then cleared.
        if (summaryRes != 0) {
            permissionViewHolder.summary.setText(this.context.getResources().getString(summaryRes));
        } else {
            permissionViewHolder.summary.setText("");
        }
        // INVISIBLE, unlike GONE, keeps the arrow's space in the layout, so IMS rows keep the same
        // alignment as other rows.
        permissionViewHolder.arrow.setVisibility(systemPackage ? View.INVISIBLE : View.VISIBLE);
        // A new listener is set on every bind, so the captured model and flag always belong to the
        // row now shown in this reused holder.
        permissionViewHolder.root.setOnClickListener(new CapsuleClickListener(this, systemPackage, itemModel));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType comes from getItemViewType: 1 is a header, 3 a divider, and anything else (2)
        // gets the permission layout. Inflating with attachToRoot false leaves attaching the view
        // to RecyclerView.
        if (viewType == 1) {
            View headerView = LayoutInflater.from(this.context).inflate(R.layout.capsule_category_header, viewGroup, false);
            return new HeaderViewHolder(headerView);
        }
        if (viewType == 3) {
            View dividerView = LayoutInflater.from(this.context).inflate(R.layout.capsule_divider, viewGroup, false);
            return new DividerViewHolder(dividerView);
        }
        View permissionView = LayoutInflater.from(this.context).inflate(R.layout.capsule_permission_line, viewGroup, false);
        return new PermissionViewHolder(permissionView);
    }

    /**
     * The listener is read at tap time, not at bind time, so it can be set before or after
     * setItems.
     */
    public void setItemCallback(ItemCallback itemCallback) {
        this.listener = itemCallback;
    }

    /**
     * A divider and second header are added only when the first record is not recent and the last
     * one is. Example: [A, B, C] with only C recent gives top header, A, B, divider, bottom
     * header, C, which is six rows. An all-recent list gives a bottom header then the records; an
     * all-non-recent list gives a top header then the records.
     */
    public void setItems(List list) {
        this.items.clear();
        // Null or empty input still notifies, so rows from an earlier call disappear; no header is
        // added.
        if (list == null || list.size() <= 0) {
            notifyDataSetChanged();
            return;
        }
        // Every element must be a UsageRecord, or the cast throws. If the first entry is
        // already recent, the list gets only the bottom header and no divider.
        boolean firstIsRecent = ((UsageRecord) list.get(0)).isRecent();
        // True only when the first record is not recent and the last one is recent.
        boolean hasBothSections = (((UsageRecord) list.get(0)).isRecent() || !((UsageRecord) list.get(list.size() - 1)).isRecent()) ? false : true;
        ItemModel itemModel = new ItemModel();
        if (!firstIsRecent) {
            itemModel.topHeader = true;
        } else {
            itemModel.bottomHeader = true;
        }
        this.items.add(itemModel);
        for (int i = 0; i < list.size(); i++) {
            ItemModel entryModel = new ItemModel();
            // Where the recent items begin, insert a divider and the second header.
            if (hasBothSections && ((UsageRecord) list.get(i)).isRecent() && i - 1 >= 0 && !((UsageRecord) list.get(i - 1)).isRecent()) {
                ItemModel dividerModel = new ItemModel();
                dividerModel.divider = true;
                this.items.add(dividerModel);
                ItemModel headerModel = new ItemModel();
                headerModel.bottomHeader = true;
                this.items.add(headerModel);
            }
            entryModel.permission = (UsageRecord) list.get(i);
            this.items.add(entryModel);
        }
        notifyDataSetChanged();
    }
}
