/*
 * Contract between the grant activity and its dialog: the view shows one permission prompt with up
 * to four button labels and reports the chosen result through PermissionResultListener.
 */
package com.miui.devicepermission.grantpermission;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface GrantDevicePermissionsViewHandler {

    public interface PermissionResultListener {
        void onPermissionResult(String permissionName, int result);
    }

    public void showPermissionDialog(CharSequence title,
                                     CharSequence[] buttonTexts,String permission,
                                     String appLabel);

    @Retention(RetentionPolicy.SOURCE)
    public @interface Result {
    }
}
