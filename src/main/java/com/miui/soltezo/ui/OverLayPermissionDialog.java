/*
 * Shows an alert asking the user to grant the overlay (draw over other apps) permission and, on
 * confirmation, opens the system settings screen for it. createDialog fills the builder with a
 * title, message and comment chosen by the same config and tablet checks, and registers this
 * activity as the listener for both buttons. onClick sends only the positive button on to the
 * settings launch, and a failed launch is logged, not thrown.
 */
package com.miui.soltezo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.miui.common.CommonConfig2;
import com.miui.common.base.AlertActivity;
import com.miui.soltezo.utils.HardwareSupportUtils;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;
import com.miui.securitycenter.R;

public class OverLayPermissionDialog extends AlertActivity implements DialogInterface.OnClickListener {
    private final String logTag = OverLayPermissionDialog.class.getSimpleName();

    @Override
    protected void onActivityCreated() {
    }

    @Override
    protected void createDialog(AlertDialog.Builder dialogBuilder) {
        dialogBuilder.setTitle(R.string.game_tools_overlay_permission_title);
        dialogBuilder.setMessage(getOverlayMessageId());
        dialogBuilder.setComment(getOverlayCommentId());
        dialogBuilder.setNegativeButton(R.string.dialog_cancel, this);
        dialogBuilder.setPositiveButton(R.string.game_tools_overlay_permission_ok, this);
    }

    @Override
    protected void onDialogCreated(AlertDialog dialog) {
        super.onDialogCreated(dialog);
        setupAlert();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE; the cancel button (-2) also reaches this method
        // but triggers nothing here.
        if (which == -1) {
            jumpOverLayPermissionSettings();
        }
    }

    private int getOverlayMessageId() {
        // Same branch order as getOverlayCommentId, so message and comment come from one variant,
        // with the v2 flag taking precedence over the tablet check.
        if (CommonConfig2.uninstallV2Supported) {
            return R.string.game_tools_overlay_permission_msg_c_v2;
        }
        return Build.IS_TABLET ? R.string.game_tools_overlay_permission_msg_c_pad : R.string.game_tools_overlay_permission_msg_c;
    }

    public int getOverlayCommentId() {
        if (CommonConfig2.uninstallV2Supported) {
            return R.string.game_tools_overlay_permission_msg_c_v2_setting;
        }
        return Build.IS_TABLET ? R.string.game_tools_overlay_permission_msg_c_pad_setting : R.string.game_tools_overlay_permission_msg_c_setting;
    }

    private void jumpOverLayPermissionSettings() {
        try {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            // Below API 30 the settings page is opened for this package directly
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
                intent.setData(Uri.parse("package:" + getPackageName()));
            }
            if (HardwareSupportUtils.isLargeScreenDevice() || Build.IS_TABLET) {
                intent.putExtra("is_from_settings_homepage", true);
            }
            // CLEAR_TASK only takes effect together with NEW_TASK; together they start the
            // settings screen in a cleared task instead of on top of this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } catch (Exception e) {
            String str = this.logTag;
            Log.e(str, "jumpOverLayPermissionSettings fail " + e.getMessage());
        }
    }
}
