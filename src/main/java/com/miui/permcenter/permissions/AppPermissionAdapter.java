/*
 * Backs a card-group RecyclerView that shows one row per AppPermissionInfo. setItems replaces the
 * list and asks for a full rebind. onCreateViewHolder and onBindViewHolder hand off to
 * createItemView and bindItemView. Binding pads the row for the device tier, loads the icon and
 * label, picks a summary, and routes row clicks to the item action listener. setItemActionListener
 * must be called before any row is clicked, because the click handler calls that listener
 * directly.
 */
package com.miui.permcenter.permissions;

import FeatureFlags.DeviceTierUtils;

import miuix.recyclerview.card.BaseCardGroupAdapter;

import app.dns.SplitSpaceUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.ImageLoader;
import com.miui.common.utils.UserUtils;
import com.miui.common.utils.AppListUtils;
import com.miui.permcenter.AppPermissionInfo;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.AppCompatActivity;

public class AppPermissionAdapter extends BaseCardGroupAdapter {
    private AppCompatActivity activity;
    private OnItemActionListener itemActionListener;
    /**
     * Owned by the adapter: setItems copies into this list, so later changes to the caller's list
     * do not show until setItems is called again.
     */
    private List<AppPermissionInfo> items = new ArrayList();

    public interface OnItemActionListener {
        void onItemAction(int i, View view, AppPermissionInfo appPermissionInfo);
    }

    public interface OnItemClickListener {
        void onItemClick(int i, int i2, View view, AppPermissionInfo appPermissionInfo);
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView summary;
        TextView title;

        public AppViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.item_icon);
            this.title = (TextView) view.findViewById(R.id.item_title);
            this.summary = (TextView) view.findViewById(R.id.item_summary);
        }
    }

    public AppPermissionAdapter(AppCompatActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setItemActionListener(OnItemActionListener itemActionListener2) {
        this.itemActionListener = itemActionListener2;
    }

    public AppViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.layout_item_app_permission, parent, false);
        final AppViewHolder viewHolder = new AppViewHolder(view);
        return viewHolder;
    }

    /**
     * Fills a recycled holder for one position. Every branch sets the summary's visibility and
     * text, so a reused view never keeps the previous row's values.
     */
    public void bindItemView(AppViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        SplitSpaceUtils.Companion companion = SplitSpaceUtils.Companion;
        AppCompatActivity appCompatActivity = this.activity;
        View view = holder.itemView;
        // Tier 0 or 1 gets phone padding and anything higher gets tablet padding, the same split
        // that getItemViewGroup uses.
        if (DeviceTierUtils.getDeviceTier() <= 1) {
            companion.applyPhonePadding(appCompatActivity, view);
        } else {
            companion.applyTabletPadding(appCompatActivity, view);
        }
        // Read at bind time and captured below, so a click reports the item the row showed when it
        // was bound.
        final AppPermissionInfo info = (AppPermissionInfo) this.items.get(position);
        // Apps in the second space (user 999) use a separate icon scheme
        ImageLoader.displayImageMaybeGif((UserUtils.getUserId(info.getUid()) == 999 ? "pkg_icon_xspace://" : "pkg_icon://").concat(info.getPackageName()), holder.icon, ImageLoader.previewOptions);
        // The label is looked up from the package name on every bind instead of being stored in
        // AppPermissionInfo.
        holder.title.setText(AppListUtils.getAppLabel(this.activity, info.getPackageName()));
        // A new listener replaces the one from the row's previous use, so clicks on a recycled
        // view never report an old position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPermissionAdapter.this.itemActionListener.onItemAction(position, view, info);
            }
        });
        // The summary has three cases, checked in this order: the hybrid package always shows a
        // fixed string, system or adapted apps hide it, and every other app shows a plural count.
        // For example, a count of 3 picks the plural form for 3 with 3 formatted in.
        if (info.getPackageName().equals("com.miui.hybrid")) {
            holder.summary.setVisibility(View.VISIBLE);
            holder.summary.setText(this.activity.getString(R.string.rp_hap_effect));
        } else if (info.isSystem() || info.isAdaptedRpData()) {
            holder.summary.setVisibility(View.GONE);
            // The text is cleared as well as hidden so that no stale count remains if the view is
            // later shown again.
            holder.summary.setText("");
        } else {
            int count = info.getCount();
            holder.summary.setVisibility(View.VISIBLE);
            holder.summary.setText(this.activity.getResources().getQuantityString(R.plurals.app_permission_summary, count, new Object[]{Integer.valueOf(count)}));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    /**
     * On phone tiers the base class decides the grouping. On higher tiers every column returns
     * group 0, which puts all items into one group.
     */
    @Override
    public int getItemViewGroup(int column) {
        if (DeviceTierUtils.getDeviceTier() <= 1) {
            return super.getItemViewGroup(column);
        }
        return 0;
    }

    /**
     * Clears and refills in place so the field keeps the same list object. An empty input leaves
     * an empty adapter.
     */
    public void setItems(List<AppPermissionInfo> items2) {
        this.items.clear();
        this.items.addAll(items2);
        notifyDataSetChanged();
    }
}
