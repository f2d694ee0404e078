/*
 * setGroups stores the groups, and notifyGroupsChanged flattens them into rows, each title
 * followed by that group's apps, then refreshes the whole list. A caller that changes apps inside
 * the same groups must call notifyGroupsChanged again to rebuild rows. getItemViewType decides
 * from each row's class, so titles and apps get different layouts and holders. Only app holders
 * get a click listener, which reports the position at click time and the app to the listener from
 * setOnAppClickListener. Binding ticks each box from isPrivacy; the box has no listener of its own
 * here, so a new state shows only after a rebuild.
 */
package com.miui.jalsaro.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

import appmodel.ManagedAppGroup;
import appmodel.ManagedApp;

/**
 * The manage screen's list: each group's title, then its apps, each with a box that is ticked
 * while the app is private. A tap on an app row goes to the listener with the row's position.
 */
public class JalsaRoManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for title rows, returned for any row that is not a ManagedApp.
     */
    private static final int TYPE_HEADER = 0;
    /**
     * View type for app rows.
     */
    private static final int TYPE_APP = 1;

    public interface OnAppClickListener {
        void onAppClick(int pos, ManagedApp app);
    }

    private final Context context;
    /** A group's title (String) or an app (ManagedApp), in list order. */
    private final List<Object> rows = new ArrayList<>();
    /**
     * The caller's list is stored without copying, so later edits to it show up once
     * notifyGroupsChanged runs.
     */
    private List<ManagedAppGroup> groups = new ArrayList<>();
    /**
     * May stay null; taps on app rows are then ignored.
     */
    private OnAppClickListener listener;

    public JalsaRoManageAdapter(Context context) {
        this.context = context;
    }

    public void setOnAppClickListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    public void setGroups(List<ManagedAppGroup> groups) {
        this.groups = groups;
        notifyGroupsChanged();
    }

    public void notifyGroupsChanged() {
        // Clearing first keeps a rebuild from appending to the old rows. For example, groups of 3
        // and 2 apps give 7 rows: titles at 0 and 4, apps at 1 to 3 and 5 to 6.
        rows.clear();
        for (ManagedAppGroup group : groups) {
            rows.add(group.getTitle());
            rows.addAll(group.getApps());
        }
        // A full refresh, because the row positions may all have shifted.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Titles, which are Strings, fall to the header type.
        return rows.get(position) instanceof ManagedApp ? TYPE_APP : TYPE_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            // Title rows need no fields, so an empty anonymous holder is used. onBindViewHolder
            // casts its root view to TextView, so the header layout's root must be one.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.jalsa_ro_manage_group_header, parent, false)) {
            };
        }
        AppHolder holder = new AppHolder(inflater.inflate(R.layout.jalsa_ro_manage_app_item, parent, false));
        // The listener is set once per holder and reads the position when tapped, so it stays
        // correct after the holder is reused for another row.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            // NO_POSITION occurs while the row is being removed or before the next layout.
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                // The cast holds because only app holders get this listener and they are bound
                // only to ManagedApp rows.
                listener.onAppClick(pos, (ManagedApp) rows.get(pos));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        // The holder's class decides the branch, and it matches the row because view types come
        // from the row class.
        if (!(holder instanceof AppHolder)) {
            ((TextView) holder.itemView).setText((String) row);
            return;
        }
        ManagedApp app = (ManagedApp) row;
        AppHolder appHolder = (AppHolder) holder;
        // Apps of the second space (user 999) take their icon from that space.
        ImageLoader.displayImageMaybeGif((app.getUserId() == 999 ? "pkg_icon_xspace://" : "pkg_icon://") + app.getPackageName(),
                appHolder.icon, ImageLoader.previewOptions);
        appHolder.label.setText(app.getLabel());
        // The box is set on every bind, so a reused holder does not keep the tick of its previous
        // app.
        appHolder.privacy.setChecked(app.isPrivacy());
    }

    /**
     * The three views are looked up once per holder rather than on every bind.
     */
    static final class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final CheckBox privacy;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.label);
            privacy = itemView.findViewById(R.id.privacy_checkbox);
        }
    }
}
