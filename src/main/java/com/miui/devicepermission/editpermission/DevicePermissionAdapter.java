/*
 * Keeps its own copy of the devices that updateList supplies and binds each as a row with the
 * device name and a summary from its action and flag for the one permission given at construction.
 * Taps and long presses come back through onPermissionClicked and populateContextMenu via listener
 * objects built at bind time. The tap opens DevicePermissionModifyActivity with the item,
 * permission and row position as extras, while the long press is passed to the AdapterListener.
 */
package com.miui.devicepermission.editpermission;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

import app.permission.terminal.DevicePermissionInfo;
import app.permissionedit.PermissionClickListener;
import app.permissionedit.PermissionContextMenuListener;
import listadapter.ActivityCallback;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lists the devices that hold a setting for one device permission, with the action each has.
 * A tap opens the device's modify screen; a long press asks the listener for the context menu.
 */
public class DevicePermissionAdapter extends RecyclerView.Adapter<DevicePermissionAdapter.ViewHolder> {

    /**
     * Receives the menu to fill plus the row's item and the action captured when the row was
     * bound.
     */
    public interface AdapterListener {
        void populateContextMenu(ContextMenu menu, int position, DevicePermissionInfo data, Integer action);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView summary;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            summary = view.findViewById(R.id.summary);
        }
    }

    private final Context context;
    private final String devicePermission;
    private final AdapterListener listener;
    /**
     * Owned copy; only updateList changes it.
     */
    private final List<DevicePermissionInfo> items = new ArrayList<>();
    /**
     * Optional; when null, rows keep the layout's own padding.
     */
    private ActivityCallback activityCallback;

    public DevicePermissionAdapter(Context context, String devicePermission, AdapterListener listener) {
        this.context = context;
        this.devicePermission = devicePermission;
        this.listener = listener;
    }

    public void setActivityCallback(ActivityCallback callback) {
        this.activityCallback = callback;
    }

    public void updateList(List<DevicePermissionInfo> list) {
        // Copies the elements, so later changes to the caller's list don't reach the adapter; a
        // null list empties it.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // A full refresh rebinds every row, so positions captured by the listeners stay current.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.permission_item, parent, false);
        // Holders created before setActivityCallback keep the padding they had.
        if (activityCallback != null) {
            activityCallback.setHorizontalPadding(view);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DevicePermissionInfo info = items.get(position);
        // Both maps are keyed by this adapter's permission; a missing key gives null, which makes
        // the summary empty.
        Integer action = (Integer) info.getPermissionToAction().get(devicePermission);
        Integer flag = (Integer) info.getPermissionToFlag().get(devicePermission);
        holder.title.setText(info.getDeviceName());
        holder.summary.setText(getActionText(action, flag));
        // Listeners are rebuilt at each bind with the position at bind time.
        holder.itemView.setOnClickListener(new PermissionClickListener(this, position, position));
        // The action is captured at bind and comes back through populateContextMenu.
        holder.itemView.setOnCreateContextMenuListener(new PermissionContextMenuListener(this, position, action));
    }

    /** Same mapping as the modify screen: 0 allow, 2 or 3 with flag 6 prompt, 1, 3 and 4 deny. */
    private String getActionText(Integer action, Integer flag) {
        // Checked first because switching on a null Integer throws NullPointerException.
        if (action == null) {
            return "";
        }
        switch (action) {
            case 0:
                return context.getString(R.string.allow);
            case 2:
                return context.getString(R.string.prompt);
            case 3:
                // Example: action 3 with flag 6 shows prompt, while flag null or 5 shows deny; the
                // null check comes before unboxing.
                return context.getString(flag != null && flag == 6 ? R.string.prompt : R.string.deny);
            case 1:
            case 4:
                return context.getString(R.string.deny);
            default:
                // Unknown actions leave the summary blank.
                return "";
        }
    }

    public void onPermissionClicked(int position, int index, View view) {
        // Indexes outside the current list are ignored without error.
        if (index < 0 || index >= items.size()) {
            return;
        }
        // No new-task flag is added, so the context must be an activity.
        Intent intent = new Intent(context, DevicePermissionModifyActivity.class);
        intent.putExtra("device_permission_info", items.get(index));
        intent.putExtra("device_permission", devicePermission);
        // The row position goes as its own extra, apart from the index used to pick the item.
        intent.putExtra("device_item_position", position);
        context.startActivity(intent);
    }

    public void populateContextMenu(int position, Integer action, ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The listener is optional, and positions outside the current list are ignored.
        if (listener != null && position >= 0 && position < items.size()) {
            listener.populateContextMenu(menu, position, items.get(position), action);
        }
    }
}
