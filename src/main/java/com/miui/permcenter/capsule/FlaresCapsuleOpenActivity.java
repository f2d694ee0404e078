/*
 * Shows a bottom dialog listing the UsageRecords from the intent's DATA extra, and opens a
 * permission editor for a row the user picks. onCreate reads the list, then either shows the
 * dialog at once or first asks the system to dismiss the keyguard and shows it on success. The
 * adapter callback is a PermissionPickListener on this activity, and the dialog's dismiss listener
 * is a DialogDismissListener. The static handle methods expose the private handlers to such
 * outside objects. Opening an editor and dismissing the dialog both finish the activity.
 */
package com.miui.permcenter.capsule;

import usage.UsageRecord;

import reflect.ReflectionUtils;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.devicepermission.editpermission.DevicePermissionSettingsActivity;
import com.miui.common.utils.InputMethodLeakFixer;

import app.onetrack.helper.CacheCleaner;
import compat.KeyguardCompat;
import app.common.DeviceFeatureUtils;
import listener.DialogDismissListener;
import listener.PermissionPickListener;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;
import com.miui.securitycenter.R;

public class FlaresCapsuleOpenActivity extends BaseActivity {
    private AlertDialog dialog;
    /**
     * Filled in onCreate from the DATA extra and handed to the adapter in showPermissionDialog.
     */
    private List items;

    /**
     * Only when DeviceWindowUtils.isFolded returns true does this set the container's left and
     * right padding to view_horizontal_padding; top and bottom padding stay as they were. A null
     * view or a missing container leaves everything unchanged.
     */
    private void applyDialogPadding(View dialogView) {
        if (dialogView == null) {
            return;
        }
        boolean isFolded = DeviceWindowUtils.isFolded(getApplicationContext());
        if (isFolded) {
            View root = dialogView.findViewById(R.id.permission);
            if (root == null) {
                return;
            }
            int padding = getResources().getDimensionPixelSize(R.dimen.view_horizontal_padding);
            root.setPadding(padding, root.getPaddingTop(), padding, root.getPaddingBottom());
        }
    }

    /**
     * The adapter gets its items before its callback; the order is harmless because the callback
     * is read only on a tap. show is skipped while the activity is finishing, but the
     * capsule_click event is tracked either way.
     */
    private void showPermissionDialog() {
        View view = getLayoutInflater().inflate(R.layout.flares_capsule_open_layout, null);
        applyDialogPadding(view);
        RecyclerView recyclerView = view.findViewById(R.id.permission_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CapsuleAdapter adapter = new CapsuleAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(this.items);
        adapter.setItemCallback(new PermissionPickListener(this));
        AlertDialog.Builder builder =
                new AlertDialog.Builder(
                        this, R.style.Theme_AppCompat_Light_DarkActionBar_BottomAlert);
        builder.setView(view)
                .setTitle(R.string.flares_capsule_open_title)
                .setOnDismissListener(new DialogDismissListener(this))
                .setPositiveButton(R.string.clean_card_action_done, (DialogInterface.OnClickListener) null);
        this.dialog = builder.create();
        this.dialog.getWindow().getDecorView().setHapticFeedbackEnabled(false);
        if (!isFinishing()) {
            this.dialog.show();
        }
        CacheCleaner.trackEvent("capsule_click");
    }

    // Prefers the MIUI keyguard check and falls back to the framework one.
    private boolean isDeviceLocked(KeyguardManager keyguardManager) {
        // If the reflective call throws, or returns null or a non-Boolean, the cast or unboxing
        // throws as well and the framework isKeyguardLocked answer is used.
        try {
            return ((Boolean)
                            ReflectionUtils.invokeMethod(
                                    keyguardManager,
                                    "isMiKeyguardLocked",
                                    null))
                    .booleanValue();
        } catch (Exception e) {
            return keyguardManager.isKeyguardLocked();
        }
    }

    /**
     * Static entry for the keyguard callback, which shows the dialog once the lock screen is gone.
     */
    static void onKeyguardDismissed(FlaresCapsuleOpenActivity activity) {
        activity.showPermissionDialog();
    }

    /**
     * Terminal records open DevicePermissionSettingsActivity. App records open the platform
     * MANAGE_APP_PERMISSIONS screen on international builds and the private MIUI editor otherwise.
     * finish follows the start call in every branch.
     */
    private void openPermissionEditor(UsageRecord permissionItem) {
        Intent intent = new Intent();
        if (!permissionItem.isTerminal()) {
            if (Build.IS_INTERNATIONAL_BUILD) {
                intent.setAction("android.intent.action.MANAGE_APP_PERMISSIONS");
                intent.putExtra("android.intent.extra.PACKAGE_NAME", permissionItem.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                ReceiverUtils.startActivityAsUser(
                        this,
                        intent,
                        UserUtils.getUserHandle(permissionItem.getUserId()));
            } else {
                intent.setAction("miui.intent.action.APP_PERM_EDITOR_PRIVATE");
                intent.putExtra("extra_pkgname", permissionItem.getPackageName());
                intent.putExtra("userId", permissionItem.getUserId());
                intent.putExtra("start_pkg", getPackageName());
                // Users 0 and 999 are started from this activity directly; any other user id goes
                // through startActivityAsUser with that user's handle.
                if (permissionItem.getUserId() == 0 || permissionItem.getUserId() == 999) {
                    startActivitySafely(intent);
                } else {
                    ReceiverUtils.startActivityAsUser(
                            this,
                            intent,
                            UserUtils.getUserHandle(permissionItem.getUserId()));
                }
            }
        } else {
            intent.setClass(this, DevicePermissionSettingsActivity.class);
            startActivitySafely(intent);
        }
        finish();
    }

    public static void handleDialogDismiss(
            FlaresCapsuleOpenActivity activity, DialogInterface dialogInterface) {
        activity.onDialogDismissed(dialogInterface);
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        finish();
    }

    public static void handlePermissionPick(
            FlaresCapsuleOpenActivity activity, UsageRecord permissionItem) {
        activity.openPermissionEditor(permissionItem);
    }

    /**
     * Logs and swallows any failure, such as ActivityNotFoundException when nothing handles the
     * action, so openPermissionEditor still reaches finish.
     */
    private void startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.e("MIUISafety-Flares", "safetStartActivity: ", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On MIUI UI version codes below 10 the activity closes without showing anything.
        if (DeviceFeatureUtils.getMiuiUiVersionCode() < 10) {
            finish();
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                // DATA must deserialize to a List of UsageRecords, because CapsuleAdapter.setItems
                // casts each element. A null or empty list ends the activity.
                this.items = (List) extras.getSerializable("DATA");
                if (this.items == null || this.items.size() == 0) {
                    finish();
                    return;
                }
            } catch (Exception e) {
                Log.e("MIUISafety-Flares", "get data error", e);
                finish();
            }
        } else {
            finish();
        }
        KeyguardManager keyguardManager =
                (KeyguardManager) getSystemService("keyguard");
        // KeyguardDismissCallback and requestDismissKeyguard exist from Android O on. On older
        // releases, or when the device is not locked, the dialog is shown at once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && isDeviceLocked(keyguardManager)) {
            Log.i("MIUISafety-Flares", "requestDismissKeyguard now");
            KeyguardCompat.requestDismissKeyguard(
                    keyguardManager,
                    this,
                    new KeyguardManager.KeyguardDismissCallback() {
                        @Override // android.app.KeyguardManager.KeyguardDismissCallback
                        public void onDismissCancelled() {
                            Log.i("MIUISafety-Flares", "onDismissCancelled");
                            finish();
                        }

                        @Override // android.app.KeyguardManager.KeyguardDismissCallback
                        public void onDismissError() {
                            Log.i("MIUISafety-Flares", "onDismissError");
                        }

                        @Override // android.app.KeyguardManager.KeyguardDismissCallback
                        public void onDismissSucceeded() {
                            Log.i("MIUISafety-Flares", "onDismissSucceeded");
                            FlaresCapsuleOpenActivity.onKeyguardDismissed(
                                    FlaresCapsuleOpenActivity.this);
                        }
                    });
        } else {
            showPermissionDialog();
        }
    }

    /**
     * Dismisses a dialog that is still showing so its window does not outlive the activity, then
     * passes the activity to InputMethodLeakFixer.clearServedViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
        InputMethodLeakFixer.clearServedViews(this);
    }
}
