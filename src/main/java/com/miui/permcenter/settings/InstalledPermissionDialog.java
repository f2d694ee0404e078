/*
 * Asks how a package may use the installed-apps permission and writes the choice through
 * PermissionManager. onCreate reads the package name, label and user id from the intent and opens
 * the dialog. A button tap stores a value and dismisses the dialog. Every dismissal resets
 * SettingsRefresher and finishes the activity. onStop also dismisses, so leaving the screen ends
 * it the same way.
 */
package com.miui.permcenter.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.DisplayUtils;
import com.miui.permcenter.SettingsRefresher;
import com.miui.permission.PermissionManager;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;

public class InstalledPermissionDialog extends BaseActivity {
    /**
     * Maps the button id to the stored value: id 0 (ask always) gives 3, id 4 (allow) gives 6, and
     * id 1 (deny) or any other id gives 1. The value is written for pkgName and userId, and the
     * dismissal then finishes the activity.
     */
    final private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            int result;
            switch (which) {
                case 0:
                    result = 3;
                    break;
                case 4:
                    result = 6;
                    break;
                case 1:
                default:
                    result = 1;
                    break;
            }
            PermissionManager.getInstance(Application.getAppContext()).setApplicationPermission(PermissionManager.PERM_ID_GET_INSTALLED_APPS, result, InstalledPermissionDialog.this.userId, 0, new String[]{InstalledPermissionDialog.this.pkgName});
            if (InstalledPermissionDialog.this.dialog != null && InstalledPermissionDialog.this.dialog.isShowing()) {
                InstalledPermissionDialog.this.dialog.dismiss();
                InstalledPermissionDialog.this.dialog = null;
            }
        }
    };
    private AlertDialog dialog;
    private CharSequence pkgLabel;
    private String pkgName;
    private int userId;

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish path, including the early exit in onCreate.
        SettingsRefresher.getInstance().reset();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without a package name the activity closes before any dialog is built.
        if (intent == null || intent.getStringExtra("intent_extra_pkg_name") == null) {
            finish();
            return;
        }
        this.pkgName = intent.getStringExtra("intent_extra_pkg_name");
        this.pkgLabel = intent.getStringExtra("intent_extra_pkg_label");
        // A missing label falls back to the package name, so the title always has text.
        if (this.pkgLabel == null) {
            this.pkgLabel = this.pkgName;
        }
        this.userId = intent.getIntExtra("intent_extra_user_id", 0);
        showNoticeDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null && alertDialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.voice_change_dialog_builder_theme).setIcon(R.drawable.alert_dialog_icon).setTitle(String.format(getString(R.string.installed_permission_title), this.pkgLabel)).setHapticFeedbackEnabled(true);
        // On the malachite product only the deny and ask-always buttons exist. Each button's last
        // argument is the id the listener receives.
        if (Build.PRODUCT.equals("malachite")) {
            this.dialog = builder.addButton(getString(R.string.installed_permission_deny), this.clickListener, 1).addButton(getString(R.string.installed_permission_ask_always), this.clickListener, 0).setEnableDialogImmersive(false).create();
        } else {
            this.dialog = builder.addButton(getString(R.string.installed_permission_deny), this.clickListener, 1).addButton(getString(R.string.installed_permission_ask_always), this.clickListener, 0).addButton(getString(R.string.installed_permission_allow), this.clickListener, 4).setEnableDialogImmersive(false).create();
        }
        this.dialog.setOnDismissListener(this::onDialogDismissed);
        this.dialog.show();
        // Looked up after show() so the view tree exists. Large screens hide the icon; other
        // screens size it square from paranoid_mode_popup_icon_size.
        ImageView iconImageView = (ImageView) this.dialog.findViewById(android.R.id.icon);
        if (iconImageView != null) {
            if (DisplayUtils.isLargeScreen(this.mAppContext)) {
                iconImageView.setVisibility(View.GONE);
            } else {
                ViewGroup.LayoutParams layoutParams = iconImageView.getLayoutParams();
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.paranoid_mode_popup_icon_size);
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.paranoid_mode_popup_icon_size);
                iconImageView.setLayoutParams(layoutParams);
            }
        }
        Log.d("InstalledPermissionDialog", "showNoticeDialog: " + this.pkgName);
    }

    private void onDialogDismissed(DialogInterface dialog) {
        SettingsRefresher.getInstance().reset();
        this.pkgLabel = null;
        // Guarded so a dismissal during finishing or destruction does not call finish again.
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }
}
