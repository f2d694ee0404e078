/*
 * Shows a one-off dialog with two sliding switches that turn hiding of image location and camera
 * details on or off, and the activity lives only as long as that dialog. onCreate reports a view
 * event and builds the dialog. Each switch change writes both the enabled flag and the saved state
 * through HideSettings, and tapping a row flips its switch so the same path runs. Closing the
 * dialog by any route calls finish, which saves both switch states once more. onStop dismisses a
 * visible dialog, so leaving the screen also ends the activity.
 */
package com.miui.zman.ui;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import com.miui.securitycenter.R;

import zmansettings.HideSettings;

import app.lanterix.EventReporter;
import zmanutils.ImageInfoUtils;

import java.util.Locale;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.AppCompatActivity;
import miuix.slidingwidget.widget.SlidingSwitch;

public class PrivacyProtectTipSettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private SlidingSwitch cameraSwitch;
    private SlidingSwitch locationSwitch;
    /**
     * Set by showTipDialog; onStop dismisses it only while it is showing.
     */
    private AlertDialog tipDialog;

    /**
     * Dismiss listener that ends the activity whether the dialog closes by its button, by back or
     * from onStop.
     */
    private void finishOnDialogDismiss(DialogInterface dialogInterface) {
        finish();
    }

    private void showTipDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.privacy_protect_tip_settings_dialog_view, null);
        this.tipDialog = new AlertDialog.Builder(this).setTitle(R.string.privacy_protect_tip_settings_tip_dialog_title).setView(dialogView).setPositiveButton(R.string.privacy_protect_settings_dialog_text, (DialogInterface.OnClickListener) null).setOnDismissListener(this::finishOnDialogDismiss).create();
        this.tipDialog.show();
        this.locationSwitch = (SlidingSwitch) dialogView.findViewById(R.id.tip_location_switch);
        // The initial state is set before the listener is attached, so loading it does not write
        // the setting back.
        this.locationSwitch.setChecked(HideSettings.isHideLocationEnabled(getApplicationContext()));
        this.locationSwitch.setOnCheckedChangeListener(this);
        this.cameraSwitch = (SlidingSwitch) dialogView.findViewById(R.id.tip_camera_switch);
        this.cameraSwitch.setChecked(HideSettings.isHideCameraInfoEnabled(getApplicationContext()));
        this.cameraSwitch.setOnCheckedChangeListener(this);
        final LinearLayout locationLayout = (LinearLayout) dialogView.findViewById(R.id.tip_location_layout);
        locationLayout.setOnClickListener(this);
        final TextView locationTitle = (TextView) dialogView.findViewById(R.id.tip_location_title);
        final TextView locationSummary = (TextView) dialogView.findViewById(R.id.tip_location_summary);
        // Presents the whole row to accessibility services as one Switch. Its checked state
        // mirrors the location switch, it is checkable only while the row is enabled, and its
        // description joins title and summary with a dot, so title "A" and summary "B" are read as
        // "A.B".
        ViewCompat.setAccessibilityDelegate(locationLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(view, info);
                info.setCheckable(locationLayout.isEnabled());
                info.setClassName(Switch.class.getName());
                info.setChecked(locationSwitch.isChecked());
                info.setContentDescription(((Object) locationTitle.getText()) + "." + ((Object) locationSummary.getText()));
            }
        });
        final LinearLayout cameraLayout = (LinearLayout) dialogView.findViewById(R.id.tip_camera_layout);
        cameraLayout.setOnClickListener(this);
        final TextView cameraTitle = (TextView) dialogView.findViewById(R.id.tip_camera_title);
        final TextView cameraSummary = (TextView) dialogView.findViewById(R.id.tip_camera_summary);
        // Gives the camera row the same treatment as the location row, reading the camera switch.
        ViewCompat.setAccessibilityDelegate(cameraLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(view, info);
                info.setCheckable(cameraLayout.isEnabled());
                info.setClassName(Switch.class.getName());
                info.setChecked(cameraSwitch.isChecked());
                info.setContentDescription(((Object) cameraTitle.getText()) + "." + ((Object) cameraSummary.getText()));
            }
        });
        // The mark stays visible only for the zh-CN and ja-JP locales.
        Locale locale = getResources().getConfiguration().locale;
        // Language and country must both match, so a locale such as zh-TW, or ja with no country,
        // still removes the mark.
        if (!"zh".equals(locale.getLanguage()) || !"CN".equals(locale.getCountry())) {
            if (!"ja".equals(locale.getLanguage()) || !"JP".equals(locale.getCountry())) {
                dialogView.findViewById(R.id.tip_location_redmi_mark).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saves the switch states after super.finish, so the stored state matches what the dialog last
     * showed. Both switches must already have been set up by showTipDialog when this runs.
     */
    @Override
    public void finish() {
        super.finish();
        HideSettings.saveHideLocationState(getApplication(), this.locationSwitch.isChecked() ? 1 : 0);
        HideSettings.saveHideCameraInfoState(getApplication(), this.cameraSwitch.isChecked() ? 1 : 0);
    }

    /**
     * Tells the two switches apart by view id. Each change applies the setting and stores its
     * state, using 1 for on and 0 for off. Any other id does nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int id = compoundButton.getId();
        if (id != R.id.tip_camera_switch) {
            if (id == R.id.tip_location_switch) {
                HideSettings.setHideLocationEnabled(getApplicationContext(), isChecked ? 1 : 0);
                HideSettings.saveHideLocationState(getApplicationContext(), isChecked ? 1 : 0);
            }
            return;
        }
        HideSettings.setHideCameraInfoEnabled(getApplicationContext(), isChecked ? 1 : 0);
        HideSettings.saveHideCameraInfoState(getApplicationContext(), isChecked ? 1 : 0);
    }

    /**
     * A row tap flips the matching switch, and setChecked then triggers onCheckedChanged, which
     * writes the change. Other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.tip_camera_layout) {
            if (id == R.id.tip_location_layout) {
                SlidingSwitch toggle = this.locationSwitch;
                toggle.setChecked(!toggle.isChecked());
                return;
            }
            return;
        }
        SlidingSwitch toggle = this.cameraSwitch;
        toggle.setChecked(!toggle.isChecked());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Reports the screen view, with the calling package, before the dialog appears.
        EventReporter.sendViewShowBroadcast(getApplicationContext(), "first_settings_show", ImageInfoUtils.getCallingPackage(this));
        showTipDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Dialog dialog = this.tipDialog;
        if (dialog != null && dialog.isShowing()) {
            this.tipDialog.dismiss();
        }
    }
}
