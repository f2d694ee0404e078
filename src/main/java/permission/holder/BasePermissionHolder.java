/*
 * Base list row holder for permission items. It caches the item view's Context for subclasses and
 * sends bindPermission through the overridable setPermission, so each subclass's text update runs
 * on every bind.
 */
package permission.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.permission.terminal.DevicePermissionInfo;

public abstract class BasePermissionHolder extends RecyclerView.ViewHolder {

    private Context context;
    private String permissionName = "";
    public BasePermissionHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
    }

    public final Context getContext() {
        return this.context;
    }

    public void setPermission(String permission) {
        this.permissionName = permission;
    }

    public void bindPermission(String permission, DevicePermissionInfo devicePermissionInfo) {
        setPermission(permission);
    }
}
