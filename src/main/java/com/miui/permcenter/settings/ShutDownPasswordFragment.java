/*
 * Shows a settings screen with one checkbox that turns the shutdown password on or off through
 * ShutDownPasswordUtils. Turning it on requires an existing lock screen password. Without one, a
 * dialog offers to open the system's screen lock chooser, and the box is checked only when that
 * activity returns RESULT_OK. onResume rereads the stored setting so the box matches it after
 * returning from elsewhere.
 */
package com.miui.permcenter.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.ShutDownPasswordUtils;
import com.miui.permcenter.settings.model.NoCardNoClickEffectPreference;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.PreferenceFragment;
import com.miui.securitycenter.R;

public class ShutDownPasswordFragment extends PreferenceFragment {
    private final String logTag = "ShutPasswordFragment";
    /**
     * Request code for the lock chooser; onActivityResult ignores results with any other code.
     */
    private final int requestCode = 0;
    private CheckBoxPreference passwordPreference;
    private NoCardNoClickEffectPreference linePreference;
    /**
     * Captured in onCreatePreferences and used by the dialog and every utility call, so those must
     * not run before preferences are created.
     */
    private Context context;
    private Preference.OnPreferenceChangeListener changeListener = this::onPasswordToggle;

    private void showPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(getResources().getString(R.string.shut_down_password_set_title));
        builder.setMessage(R.string.shut_down_password_set_message);
        builder.setPositiveButton(R.string.safe_sim_set_pin_action, this::launchSetPassword);
        builder.setNegativeButton(android.R.string.cancel, this::uncheckPassword);
        builder.setOnCancelListener(this::uncheckPasswordOnCancel);
        builder.create().show();
    }

    private void launchSetPassword(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.SubSettings");
        // The show_fragment extra names the fragment that SubSettings displays, here the unlock
        // type chooser.
        intent.putExtra(":android:show_fragment", "com.android.settings.MiuiSecurityChooseUnlock$MiuiSecurityChooseUnlockFragment");
        startActivityForResult(intent, this.requestCode);
    }

    private void uncheckPassword(DialogInterface dialogInterface, int which) {
        this.passwordPreference.setChecked(false);
    }

    private void uncheckPasswordOnCancel(DialogInterface dialogInterface) {
        this.passwordPreference.setChecked(false);
    }

    /**
     * Returning false while no lock password exists keeps the box unchecked while the dialog is
     * shown; in every other case the setting is written first and true lets the framework apply
     * the change.
     */
    private boolean onPasswordToggle(Preference preference, Object newValue) {
        if (((Boolean) newValue).booleanValue()) {
            if (!ShutDownPasswordUtils.isPasswordSet(this.context)) {
                Log.i(this.logTag, "has not Set Lock Screen Password");
                showPasswordDialog();
                return false;
            }
            ShutDownPasswordUtils.setShutDownPasswordEnabled(this.context, true);
        } else {
            Log.i(this.logTag, "close Lock Screen Password");
            ShutDownPasswordUtils.setShutDownPasswordEnabled(this.context, false);
        }
        return true;
    }

    public static ShutDownPasswordFragment newInstance() {
        return new ShutDownPasswordFragment();
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != this.requestCode || Activity.RESULT_OK != resultCode) {
            return;
        }
        // Checked by code because the toggle that opened the chooser returned false.
        this.passwordPreference.setChecked(true);
        ShutDownPasswordUtils.setShutDownPasswordEnabled(this.context, true);
    }

    @Override // androidx.preference.PreferenceFragmentCompat
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.verify_password, rootKey);
        this.passwordPreference = (CheckBoxPreference) findPreference("key_verify_password");
        this.passwordPreference.setOnPreferenceChangeListener(this.changeListener);
        this.context = getContext();
        this.linePreference = (NoCardNoClickEffectPreference) findPreference("shut_down_password_line");
        // The divider row is visible only when isAboveOS2Version is true.
        this.linePreference.setVisible(DeviceUtils.isAboveOS2Version());
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        this.passwordPreference.setChecked(ShutDownPasswordUtils.isShutDownPasswordEnabled(this.context));
    }
}
