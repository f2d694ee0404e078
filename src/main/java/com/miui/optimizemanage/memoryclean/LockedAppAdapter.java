/*
 * Adapter that shows the apps of LockAppManageActivity as card groups, each led by a header row.
 * setItems flattens AppGroup lists into one list in which the headers are SelectedApp objects
 * built from the group type, and getItemViewType tells headers and apps apart by itemType. App
 * rows bind label, icon and a sliding switch; a row click flips the switch at once and reports the
 * position and app to the OnItemClickListener. The activity's handler then updates the app and
 * notifies the row with a click payload, which rebinds only the switch.
 */
package com.miui.optimizemanage.memoryclean;

import optimize.MemoryOptimizeUtils;

import app.applist.model.SelectedApp;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.AppListUtils;
import com.miui.soltezo.view.QRSlidingButton;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

import miuix.recyclerview.card.BaseCardGroupAdapter;

public class LockedAppAdapter extends BaseCardGroupAdapter {
    private Context context;
    private OnItemClickListener listener;
    /**
     * Flat list of group headers followed by their apps; the positions passed to the click
     * listener index into it.
     */
    private List<SelectedApp> items;

    public interface OnItemClickListener {
        void onItemClick(int position, SelectedApp app);
    }

    public LockedAppAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // Flattens the groups into a single list: a header entry for each group followed by its apps.
    public void setItems(List<AppGroup> groups) {
        items.clear();
        for(int i = 0; i < groups.size(); i++) {
            // Example: groups [type 1: A, B] and [type 2: C] give [header 1, A, B, header 2, C].
            // No change notification is sent here.
            items.add(new SelectedApp(groups.get(i).type));
            items.addAll(groups.get(i).apps);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A positive itemType marks a header (view type 1); every other entry is an app row (view
        // type 2).
        return items.get(position).itemType > 0 ? 1:2;
    }

    @Override
    public int getItemViewGroup(int position) {
        int type = getItemViewType(position);
      
        // Headers get Integer.MIN_VALUE and all app rows the value 2 as their card group for
        // BaseCardGroupAdapter.
        if (type == 1) {
            return Integer.MIN_VALUE;
        }
        
        return 2;
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;

        if (viewType == 1) {
            view = LayoutInflater.from(this.context).inflate(R.layout.group_header, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            view = LayoutInflater.from(this.context).inflate(R.layout.locked_app_item, parent, false);
            holder = new AppViewHolder(view);
        }
        return holder;
    }

    // A click payload only refreshes the switch state; anything else rebinds the whole item.
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if ("payload_type_click".equals(payloads.get(0).toString())) {
            updateCheckedState(holder, position);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder, position);
        } else {
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            bindAppItem(appViewHolder, position);
        }
    }

    private void updateCheckedState(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppViewHolder) {
            final AppViewHolder appViewHolder = (AppViewHolder) holder;
            final SelectedApp app = items.get(position);
            // Reads app.checked after toggleLock has already flipped it, so the switch settles on
            // the state that was written.
            appViewHolder.switchButton.setChecked(app.checked);
        }
    }

    private void bindAppItem(final AppViewHolder holder, final int position) {
        final SelectedApp app = items.get(position);

        holder.labelView.setText(AppListUtils.getAppLabel(this.context, app.packageName));
        MemoryOptimizeUtils.loadAppIcon(holder.iconView, app.packageName, app.uid);

        // The tag lets code holding only the switch reach the app it shows.
        holder.switchButton.setTag(app);
        holder.switchButton.setChecked(app.checked);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the switch before the listener runs, so the row responds at once;
                // toggleLock then sets app.checked to the same value and the payload rebind
                // confirms it.
                holder.switchButton.setChecked(!app.checked);
                if (listener != null) {
                    listener.onItemClick(position, app);
                }
            }
        });

        holder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                // Reports the whole row as a checkable switch with the app label as its
                // description, mirroring the switch's enabled and checked state.
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(holder.switchButton.isEnabled());
                info.setChecked(holder.switchButton.isChecked());
                info.setClassName(Switch.class.getName());
                info.setContentDescription(holder.labelView.getText());
            }
        });
    }

    private void bindHeader(HeaderViewHolder holder, int position) {
        final SelectedApp app = items.get(position);
        // Type 1 gets the locked title and type 2 the unlocked title; any other type leaves the
        // title view as it was.
        if (app.itemType == 1) {
            holder.titleView.setText(R.string.locked_app_category_title);
        } else if (app.itemType == 2) {
            holder.titleView.setText(R.string.unlocked_app_category_title);
        }
        int currentapiVersion = Build.VERSION.SDK_INT;
        // setAccessibilityHeading is only available from API 28, so older devices skip it.
        if (currentapiVersion >= 28) {
            holder.itemView.setAccessibilityHeading(true);
        }
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView labelView;
        QRSlidingButton switchButton;
        View itemView;

        public AppViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.iconView = (ImageView) view.findViewById(R.id.icon_view);
            this.labelView = (TextView) view.findViewById(R.id.label_view);
            this.switchButton = (QRSlidingButton) view.findViewById(R.id.sliding_button);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public HeaderViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.headercard_title);
        }
    }

    /**
     * type is 1 for locked and 2 for unlocked apps, as set by groupByLockState, and it becomes the
     * header's itemType.
     */
    public static class AppGroup {
        List<SelectedApp> apps;
        int type;
    }

    @Override
    public void setHasStableIds() {
        // Turns stable ids off, so RecyclerView does not match rows by item id when the list
        // changes.
        setHasStableIds(false);
    }
}
