/*
 * A RecyclerView adapter over its own copy of AppStorageInfo items; each item binds itself into
 * one shared row layout. setData replaces the whole list and redraws every row, while setTotalSize
 * updates only the last row, and only when that row is the public storage entry. Only the public
 * entry gets a click listener; every other row has its listener cleared.
 */
package app.common.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.AppStorageInfo;

import com.miui.optimizecenter.storage.AppStorageListActivity;
import com.miui.optimizecenter.storage.model.AppPublicStorageInfo;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

/** The rows of the app storage list; the public files row opens the public file list. */
public class StorageAppAdapter extends RecyclerView.Adapter<StorageAppAdapter.ViewHolder> {
    private final AppStorageListActivity activity;
    private final List<AppStorageInfo> data = new ArrayList<>();

    public StorageAppAdapter(AppStorageListActivity activity) {
        this.activity = activity;
    }

    public void setData(List<AppStorageInfo> list) {
        // The caller's list is copied, so later changes to it don't reach the adapter until
        // setData is called again.
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /** The size of the public files row. */
    public void setTotalSize(long totalSize) {
        // This assumes the public entry, if present, is last: with [appA, appB, public], last is 2
        // and only that row is refreshed; an empty list gives -1 and nothing happens.
        int last = data.size() - 1;
        if (last >= 0 && data.get(last) instanceof AppPublicStorageInfo) {
            data.get(last).setTotalSize(totalSize);
            notifyItemChanged(last);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.storage_app_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppStorageInfo info = data.get(position);
        info.bindView(holder.itemView);
        // Passing null for the other rows matters because a recycled view may still carry the
        // listener set earlier for the public row.
        holder.itemView.setOnClickListener(info instanceof AppPublicStorageInfo
                ? v -> activity.startActivity(new Intent().setClassName(activity, "com.miui.optimizecenter.storage.StoragePublicFileListActivity")) : null);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView size;

        public ViewHolder(View itemView) {
            // The three child views are looked up once per holder, not on every bind.
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            size = itemView.findViewById(R.id.size);
        }
    }
}
