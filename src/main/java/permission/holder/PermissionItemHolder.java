/*
 * Row holder for a permission item tied to a device. bindPermission records the permission through
 * the base class, then sets the status icon from the device type and the title from the device
 * name. The arrow icon is exposed so callers can configure it.
 */
package permission.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.devicepermission.editpermission.DeviceTypeIcons;

import app.permission.terminal.DevicePermissionInfo;
import com.miui.securitycenter.R;

public final class PermissionItemHolder extends BasePermissionHolder {

    private final ImageView arrowIcon;

    private final ImageView statusIcon;
    private final TextView titleText;
    public PermissionItemHolder(View itemView) {
        super(itemView);
        statusIcon = (ImageView) itemView.findViewById(R.id.img_status);
        titleText = (TextView) itemView.findViewById(R.id.txt_title);
        arrowIcon = (ImageView) itemView.findViewById(R.id.itemtitle_widget_icon);
        // Forces the item_title view to be visible (0 is View.VISIBLE); that view must be an
        // ImageView, or the cast throws.
        View view = itemView.findViewById(R.id.item_title);
        ((ImageView) view).setVisibility(0);
    }

    public final ImageView getArrowIcon() {
        return this.arrowIcon;
    }

    @Override
    public void bindPermission(String permission, DevicePermissionInfo devicePermissionInfo) {
        super.bindPermission(permission, devicePermissionInfo);
        int status = devicePermissionInfo.getDeviceType();
        DeviceTypeIcons.Companion.setIcon(this.statusIcon, status);
        this.titleText.setText(devicePermissionInfo.getDeviceName());
    }
}
