/*
 * Hosts the invisible-mode switch screen and reports usage through OneTrackHelper. The activity
 * keeps the entrance extra, which InvisibleModeFragment reads when applying. Switching on first
 * shows a confirmation dialog and applies only on OK; switching off applies at once. Applying
 * stores the flag and starts InvisibleModeService. A receiver for the invisible-switch broadcast
 * resyncs the checkbox and closes the dialog. Saved state reopens the dialog after recreation.
 */
package com.miui.permcenter.settings;

import app.onetrack.helper.OneTrackHelper;

import android.app.ComponentCaller;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ViewUtils2;
import com.miui.permcenter.PermissionFeatureFlags;
import com.miui.permcenter.permissions.PermissionRepository;
import com.miui.permcenter.service.InvisibleModeService;
import com.miui.securitycenter.R;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.PreferenceFragment;

public class InvisibleModeActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private String entrance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.miuix_appcompat_preference_list_layout_material);
        entrance = getIntent().getStringExtra("entrance");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.preference_content, new InvisibleModeFragment()).commit();
            // Tracked only on first creation, so recreation does not count the click twice.
            // Entrance 3 is the value reported as a notification click.
            if ("3".equals(entrance)) {
                OneTrackHelper.trackInvisibleModeNotificationClick();
            }
        }
        rootLayout = findViewById(R.id.root_layout);
        ViewUtils2.applyInsets(rootLayout, true, false);
    }

    @Override
    public void onNewIntent(Intent intent, ComponentCaller caller) {
        super.onNewIntent(intent, caller);
        // A reused activity picks up the new entrance here, so later page-enter and daily reports
        // use it.
        entrance = intent.getStringExtra("entrance");
        if ("3".equals(entrance)) {
            OneTrackHelper.trackInvisibleModeNotificationClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (entrance != null) {
            OneTrackHelper.trackInvisibleModePageEnter(entrance);
        }
    }

    public static class InvisibleModeFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
        private CheckBoxPreference invisibleModePref;
        private AlertDialog confirmDialog;
        /**
         * Set from saved state when the confirmation was open before recreation; it is used once
         * in onResume.
         */
        private boolean dialogWasShowing;
        private StateReceiver stateReceiver;

        private void dismissConfirmDialog() {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
        }

        private void onCancelClicked(DialogInterface dialog, int which) {
            invisibleModePref.setChecked(false);
        }

        /**
         * newValue is always true here, because the dialog is only built on the enable path.
         */
        private void onConfirmClicked(boolean newValue, DialogInterface dialog, int which) {
            applyInvisibleMode(newValue);
        }

        /**
         * Back or an outside tap unchecks the box, the same as the cancel button, because
         * onPreferenceChange already turned it on.
         */
        private void onDialogCancelled(DialogInterface dialog) {
            invisibleModePref.setChecked(false);
        }

        private void registerStateReceiver() {
            stateReceiver = new StateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("miui.security.invisible.switch");
            if (getActivity() != null) {
                ContextCompat.registerReceiver(
                        getActivity(),
                        stateReceiver,
                        filter,
                        ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            boolean enable = ((Boolean) newValue).booleanValue();
            if (enable) {
                confirmDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.invisible_mode_dialog_title)
                        .setMessage(R.string.invisible_mode_dialog_message)
                        .setNegativeButton(R.string.alertDialogCancel, this::onCancelClicked)
                        .setPositiveButton(R.string.alertDialogOk, (dialog, which) -> onConfirmClicked(enable, dialog, which))
                        .setOnCancelListener(this::onDialogCancelled)
                        .show();
            } else {
                applyInvisibleMode(false);
            }
            // Runs right after each change, even while the confirmation is still open.
            PermissionRepository.Companion.getInstance().forceLoadAll();
            // Returning true shows the box as checked while the dialog is open; the cancel paths
            // undo it.
            return true;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        }

        private void applyInvisibleMode(boolean enabled) {
            if (getActivity() != null) {
                // With no entrance the daily report is skipped, but the flag is still stored.
                String entrance = ((InvisibleModeActivity) getActivity()).entrance;
                if (entrance != null) {
                    String value = enabled ? "1" : "0";
                    OneTrackHelper.trackInvisibleModeDailyReport(value, entrance);
                }
            }
            PermissionFeatureFlags.InvisibleMode.setEnabled(getContext(), enabled);
            Context context = getContext();
            // The service reads the stored flag, so the flag must be written before this start.
            Intent intent = new Intent(context, InvisibleModeService.class);
            getContext().startService(intent);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.invisible_mode_preference);
            if (savedInstanceState != null) {
                dialogWasShowing = savedInstanceState.getBoolean("key_dialog_state", false);
            }
            registerStateReceiver();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            dismissConfirmDialog();
            if (getActivity() != null && stateReceiver != null) {
                getActivity().unregisterReceiver(stateReceiver);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // With no dialog open, the box follows the stored flag. If the dialog is open but the
            // mode is already on, for example from the tile, it is dismissed without the cancel
            // listener, so the box stays checked.
            boolean isDialogShowing = confirmDialog != null && confirmDialog.isShowing();
            if (!isDialogShowing) {
                invisibleModePref.setChecked(
                        PermissionFeatureFlags.InvisibleMode.isEnabled(getContext()));
            } else if (PermissionFeatureFlags.InvisibleMode.isEnabled(getContext())) {
                confirmDialog.dismiss();
            }
            // After recreation confirmDialog is null. If the dialog had been open and the mode is
            // still off, performClick calls onPreferenceChange with true and reopens it. Clearing
            // the flag stops a second reopen.
            if (dialogWasShowing && !isDialogShowing && !invisibleModePref.isChecked()) {
                invisibleModePref.performClick();
            }
            dialogWasShowing = false;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            if (confirmDialog != null && confirmDialog.isShowing()) {
                outState.putBoolean("key_dialog_state", true);
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            invisibleModePref = (CheckBoxPreference) findPreference("invisible_mode");
            invisibleModePref.setOnPreferenceChangeListener(this);
            if (!PermissionFeatureFlags.supportsMiuiStable) {
                invisibleModePref.setEnabled(false);
            }
        }

        class StateReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Null-checked because the receiver is registered in onCreate, before
                // onViewCreated sets the field.
                if (invisibleModePref != null) {
                    invisibleModePref.setChecked(
                            PermissionFeatureFlags.InvisibleMode.isEnabled(getContext()));
                }
                dismissConfirmDialog();
            }
        }
    }
}
