/*
 * Shows a list of app entries in a RecyclerView, each row holding the app's icon, its title and a
 * check view whose drawable and content description follow the entry's isEnabled state. setItems
 * swaps in the backing list, shows or hides a caller-supplied empty view and rebinds every row.
 * bindItem loads the icon by package URI and attaches click listeners that carry the entry, holder
 * and position. Clicks come back through the static handle methods, which redraw the check view
 * and then pass the position and entry to the single ItemClickListener, if one is set.
 */
package com.miui.apppredict.fragment;

import quarator.AppEntry;
import quarator.AppItemActionListener;
import quarator.AppItemClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import com.miui.securitycenter.R;

public class AppListAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Optional; both click paths check it for null, so rows still redraw when no listener is set.
     */
    private ItemClickListener itemClickListener;
    /**
     * Raw list of AppEntry objects; bindItem casts each element, so anything else stored here
     * fails only at bind time. It starts empty so getItemCount is 0 before setItems is called.
     */
    private List items = new ArrayList();

    public AppListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Static bridge to the private redraw-and-notify path, so listener objects built with this
     * adapter can reach it; this path also updates the content description.
     */
    public static void handleSelectClick(AppListAdapter adapter, AppEntry info,
                                         AppViewHolder holder, int position, View v) {
        adapter.updateSelectionAndNotify(info, holder, position, v);
    }

    /**
     * Same bridge for the lighter path, which changes only the drawable before notifying.
     */
    public static void handleIconClick(AppListAdapter adapter, AppEntry info,
                                       AppViewHolder holder, int position, View view) {
        adapter.updateSelectionOnly(info, holder, position, view);
    }

    /**
     * Picks the drawable that bindItem uses for the opposite isEnabled value: an enabled entry
     * gets the plain resource here but resource_2 in bindItem. The listener is told only after the
     * view has been redrawn.
     */
    private void updateSelectionAndNotify(AppEntry info, AppViewHolder holder, int position, View v) {
        if (info.isEnabled()) {
            holder.checkView.setBackgroundResource(R.drawable.app_list_adapter_check_view_background_resource);
            holder.checkView.setContentDescription(this.context.getString(R.string.app_list_adapter_check_view_content_description));
        } else {
            holder.checkView.setBackgroundResource(R.drawable.app_list_adapter_check_view_background_resource_2);
            holder.checkView.setContentDescription(this.context.getString(R.string.app_list_adapter_check_view_content_description_2));
        }

        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(position, info);
        }
    }

    /**
     * Unlike updateSelectionAndNotify, this leaves the content description as bindItem set it; the
     * drawable choice and the listener call are the same.
     */
    private void updateSelectionOnly(AppEntry info, AppViewHolder holder, int position, View view) {
        if (info.isEnabled()) {
            holder.checkView.setBackgroundResource(R.drawable.app_list_adapter_check_view_background_resource);
        } else {
            holder.checkView.setBackgroundResource(R.drawable.app_list_adapter_check_view_background_resource_2);
        }

        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(position, info);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Every holder comes from createItemHolder, so the cast to AppViewHolder holds.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemHolder(parent, viewType);
    }

    public void bindItem(AppViewHolder holder, int position) {
        AppEntry info = (AppEntry)this.items.get(position);
        String uri;
        // 999 marks an app running in the XSpace second profile
        if (info.getCount() == 999) {
            uri = "pkg_icon_xspace://".concat(info.getPackageName());
        } else {
            uri = "pkg_icon://".concat(info.getPackageName());
        }

        ImageLoader.displayImageMaybeGif(uri, holder.iconView, ImageLoader.previewOptions);
        holder.titleView.setText(info.getTitle());
        holder.iconView.setContentDescription(info.getTitle());
        holder.checkView.setBackgroundResource(info.isEnabled() ? R.drawable.app_list_adapter_check_view_background_resource_2 : R.drawable.app_list_adapter_check_view_background_resource);
        holder.checkView.setContentDescription(info.isEnabled() ? this.context.getString(R.string.app_list_adapter_check_view_content_description) : this.context.getString(R.string.app_list_adapter_check_view_content_description_2));
        // Both listeners capture position at bind time; notifyDataSetChanged in setItems rebinds
        // every row, which refreshes these values after a list change.
        holder.checkView.setOnClickListener(new AppItemClickListener(this, info, holder, position));
        holder.itemView.setOnClickListener(new AppItemActionListener(this, info, holder, position));
    }

    public AppViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself; the
        // parent is passed only so the layout params resolve against it.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.app_list_adapter_item_view, parent, false);
        return new AppViewHolder(itemView);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the given list by reference, so later changes to it show after the next notify. The
     * empty view appears only for an empty list outside search mode, so an empty search result
     * hides it; for example, an empty list with searchMode true gives GONE.
     */
    public void setItems(List items, View emptyView, boolean searchMode) {
        this.items = items;
        if (items.isEmpty() && !searchMode) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Called with the row position and entry after either click path has redrawn the check view.
     */
    public interface ItemClickListener {
        void onItemClick(int position, AppEntry appInfo);
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        ImageView checkView;

        /**
         * Resolves the three child views once per inflated row, so binding does not search the
         * view tree again.
         */
        public AppViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.risk_card_adapter_icon_view);
            this.titleView = itemView.findViewById(R.id.electric_mask_divider);
            this.checkView = itemView.findViewById(R.id.app_list_adapter_check_view);
        }
    }
}
