/*
 * Runs a sequence of device permission prompts and returns their outcomes to the caller. onCreate
 * reads the device identity and the requested permission names from intent extras, builds a
 * DevicePermissionDialog with per-permission descriptions and calls showNextPermission. That
 * method walks requestPermissions from currentIndex, recording outcomes that need no prompt and
 * stopping at the first permission that does. Each button press arrives in onPermissionResult,
 * which stores the new state through TerminalSupport, records it in resultMap, advances and
 * prompts again; when the list is exhausted or the result is -1, setResultIfNeeded packs the
 * outcomes into the result intent and the activity finishes.
 */
package com.miui.devicepermission.grantpermission;

import app.permission.terminal.TerminalSupport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.miui.permcenter.PermissionFeatureFlags;

import java.util.HashMap;

import miuix.appcompat.app.AppCompatActivity;

import permission.config.PermissionConfig;
import permission.config.PermissionEntry;

import app.turbo.util.ReflectUtils;
import com.miui.securitycenter.R;

public class GrantDevicePermissionActivity extends AppCompatActivity
        implements GrantDevicePermissionsViewHandler.PermissionResultListener {
    /**
     * Outcome code per permission name, read back in request order by setResultIfNeeded.
     */
    private HashMap resultMap = new HashMap();
    /**
     * Index of the permission being handled; onPermissionResult stores state for this index, so it
     * must still point at the prompted permission when a result arrives.
     */
    private int currentIndex = 0;
    private String tag = "GrantDevicePermissionActivity";
    private String deviceUniqueName;
    private String deviceDisplayName;
    private int deviceType;
    private String ownerPackage;
    private String[] requestPermissions;
    private String[] permissionDescriptions;
    private GrantDevicePermissionsViewHandler viewHandler;

    private boolean showNextPermission() {
        while (this.currentIndex < this.requestPermissions.length) {
            // Slot 0 (allow) is always filled; slots 1 to 3 are set below, and a null slot hides
            // the matching dialog button.
            CharSequence[] labels = new CharSequence[4];
            labels[0] = getString(R.string.permgrant_allow_button);
            PermissionEntry permission = PermissionConfig.getPermission(this.requestPermissions[this.currentIndex]);
            // Flag bit 8 on the config entry enables the remind label in slot 2.
            if (permission != null && (permission.getFlags() & 8) != 0) {
                labels[2] = getString(R.string.permgrant_deny_remind_button);
            } else {
                labels[2] = null;
            }
            Log.d(this.tag, "showNextPermissionGrantRequest: " + this.deviceUniqueName + ", " + this.deviceDisplayName + ", " + this.deviceType + ", " + this.requestPermissions[this.currentIndex]);

            // Stored state 3 prompts with ask-every-time shown and deny hidden, and state 1 with
            // deny shown and ask-every-time hidden; both return true with currentIndex left on
            // this permission.
            if (TerminalSupport.checkTerminalPermission(this,this.deviceUniqueName, this.requestPermissions[this.currentIndex]) == 3) {
                labels[1] = getString(R.string.permgrant_ask_every_time_button);
                labels[3] = null;
                this.viewHandler.showPermissionDialog(null, labels, this.requestPermissions[this.currentIndex], this.deviceDisplayName);
                return true;
            }
            if (TerminalSupport.checkTerminalPermission(this,this.deviceUniqueName, this.requestPermissions[this.currentIndex]) == 1) {
                labels[1] = null;
                labels[3] = getString(R.string.permgrant_deny_button);
                this.viewHandler.showPermissionDialog(null, labels, this.requestPermissions[this.currentIndex], this.deviceDisplayName);
                return true;
            }
            // Other states are recorded without a prompt: 4 becomes 5, while 0 and 2 are kept; any
            // other value records nothing. Example: states [0, 3] record the first as 0, advance
            // to index 1, then show the dialog.
            if (TerminalSupport.checkTerminalPermission(this,this.deviceUniqueName, this.requestPermissions[this.currentIndex]) == 4) {
                this.resultMap.put(this.requestPermissions[this.currentIndex], 5);
            } else if (TerminalSupport.checkTerminalPermission(this,this.deviceUniqueName, this.requestPermissions[this.currentIndex]) == 0) {
                this.resultMap.put(this.requestPermissions[this.currentIndex], 0);
            } else if (TerminalSupport.checkTerminalPermission(this,this.deviceUniqueName, this.requestPermissions[this.currentIndex]) == 2) {
                this.resultMap.put(this.requestPermissions[this.currentIndex], 2);
            }
            this.currentIndex++;
        }
        // Reached only once every remaining permission has been handled without a prompt.
        return false;
    }

    @Override
    public void onPermissionResult(String permissionName, int result) {
        // -1 ends the whole sequence at once, leaving later permissions unrecorded.
        if (result != -1) {
            if (result != 0) {
                // Ask-every-time is stored as state 1 when the entry has flag bit 8 and as 4
                // otherwise, yet recorded in resultMap as 1 in both cases.
                if (result == 1) {
                    PermissionEntry permission = PermissionConfig.getPermission(permissionName);
                    if (permission != null && (permission.getFlags() & 8) != 0) {
                        TerminalSupport.setTerminalSinglePermission(this, this.deviceUniqueName, this.deviceDisplayName, this.deviceType, this.requestPermissions[this.currentIndex], 1);
                    } else {
                        TerminalSupport.setTerminalSinglePermission(this, this.deviceUniqueName, this.deviceDisplayName, this.deviceType, this.requestPermissions[this.currentIndex], 4);
                    }
                    this.resultMap.put(permissionName, 1);
                } else if (result == 2) {
                    TerminalSupport.setTerminalSinglePermission(this, this.deviceUniqueName, this.deviceDisplayName, this.deviceType, this.requestPermissions[this.currentIndex], 2);
                    this.resultMap.put(permissionName, 2);
                } else if (result == 4) {
                    TerminalSupport.setTerminalSinglePermission(this, this.deviceUniqueName, this.deviceDisplayName, this.deviceType, this.requestPermissions[this.currentIndex], 4);
                    this.resultMap.put(permissionName, 4);
                }
            } else {
                TerminalSupport.setTerminalSinglePermission(this, this.deviceUniqueName, this.deviceDisplayName, this.deviceType, this.requestPermissions[this.currentIndex], 0);
                this.resultMap.put(permissionName, 0);
            }
            // Every result other than -1 advances, including unrecognised codes that stored and
            // recorded nothing.
            this.currentIndex++;
            if (!showNextPermission()) {
                setResultAndFinish();
                return;
            }
            return;
        }
        setResultAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        this.requestPermissions = extras.getStringArray("miui.intent.extra.REQUEST_PERMISSIONS_NAMES");
        this.permissionDescriptions = extras.getStringArray("miui.intent.extra.REQUEST_PERMISSIONS_NAMES_DESC");
        this.deviceUniqueName = extras.getString("miui.intent.extra.DEVICE_UNIQUE_NAME");
        this.deviceDisplayName = extras.getString("miui.intent.extra.DEVICE_DISPLAY_NAME");
        this.ownerPackage = extras.getString("miui.intent.extra.OWNER_PACKAGE");
        this.deviceType = extras.getInt("miui.intent.extra.DEVICE_TYPE");
        // Without this feature the activity finishes without calling setResult.
        if (!PermissionFeatureFlags.supportsConnectionSettingsPage()) {
            Log.d(this.tag, "onCreate: " + PermissionFeatureFlags.supportsConnectionSettingsPage());
            finish();
            return;
        }
        // A null or empty request list still produces a result intent, with an empty results
        // array.
        if (this.requestPermissions == null || this.requestPermissions.length == 0) {
            Log.d(this.tag, "deviceRequestPermissions == null");
            setResultAndFinish();
            return;
        }
        HashMap descriptions = new HashMap();
        if (this.permissionDescriptions != null) {
            // Descriptions pair with requests by position, so the description array must not be
            // longer than requestPermissions; empty entries fall back to the config message.
            for (int i = 0; i < this.permissionDescriptions.length; i++) {
                if (!TextUtils.isEmpty(this.permissionDescriptions[i])) {
                    descriptions.put(this.requestPermissions[i], this.permissionDescriptions[i]);
                }
            }
        }
        this.viewHandler = new DevicePermissionDialog(this, descriptions).setResultListener(this);

        // If no permission needs a prompt, the outcomes recorded so far are returned at once.
        if (!showNextPermission()) {
            Log.d(this.tag, "setResultAndFinish");
            setResultAndFinish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Calls, through reflection, a method named windowDismissed on the input method manager,
        // passing the decor view's window token.
        ReflectUtils.invokeMethod(this.tag, inputMethodManager, "windowDismissed", new Class[]{IBinder.class}, getWindow().getDecorView().getWindowToken());
    }

    /**
     * When a dialog exists, dismissing it finishes the activity through its dismiss listener.
     */
    private void setResultAndFinish() {
        // The result is set before dismissing, because the dismissal finishes the activity through
        // the dialog's listener.
        setResultIfNeeded(RESULT_OK);
        GrantDevicePermissionsViewHandler grantDevicePermissionsViewHandler = this.viewHandler;
        if (grantDevicePermissionsViewHandler instanceof DevicePermissionDialog) {
            ((DevicePermissionDialog) grantDevicePermissionsViewHandler).dismissDialog();
        } else {
            finish();
        }
    }

    private void setResultIfNeeded(int resultCode) {
        Intent intent = new Intent();
        String[] permissions = this.requestPermissions;
        // The results array runs parallel to requestPermissions, with length 0 when there is no
        // request list.
        int length = permissions != null ? permissions.length : 0;
        int[] results = new int[length];
        for (int i = 0; i < length; i++) {
            Integer num = (Integer) this.resultMap.get(permissions[i]);
            // A permission with no entry keeps the array default 0; e.g. requests [A, B, C] with
            // resultMap {A=0, C=4} give [0, 0, 4].
            if (num != null) {
                results[i] = num.intValue();
            }
            Log.d(this.tag, this.requestPermissions[i] + ": " + this.resultMap.get(this.requestPermissions[i]));
        }
        intent.putExtra("miui.intent.extra.REQUEST_PERMISSIONS_NAMES", this.requestPermissions);
        intent.putExtra("miui.intent.extra.REQUEST_PERMISSIONS_RESULTS", results);
        Log.d(this.tag, "setResultIfNeeded: " + length);
        setResult(resultCode, intent);
    }
}
