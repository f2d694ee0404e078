/*
 * Shows the photo-sharing privacy dialog with two switches, hide location and hide camera info.
 * The switches read and write the HideSettings that ZmanProvider consults when cleaning shared
 * images. Intent extras say whether each kind of info exists, and a row without it is disabled and
 * grayed. On Android T and above, an optional image_path file is also checked on a background
 * thread, and the result comes back through MessageHandler to set each row's enabled state. Switch
 * changes are saved at once. finish reports a change event when either toggle flag is set, and
 * dismissing the dialog finishes the activity.
 */
package com.miui.zman.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.IntentCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ActivityUtils;
import com.miui.networkassistant.utils.FolmeHelper;
import com.miui.permission.support.util.SdkLevel;
import com.miui.securitycenter.R;

import zmansettings.HideSettings;

import app.lanterix.EventReporter;
import zmanutils.ImageInfoUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

import miuix.appcompat.app.AlertDialog;
import miuix.slidingwidget.widget.SlidingSwitch;

/**
 * 隐私保护设置对话框，设置分享照片时是否隐藏位置信息和相机信息。
 */
public class PrivacyProtectSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    /**
     * Bound to the main thread because it is created with the activity; it carries background
     * check results to the views.
     */
    private MessageHandler handler = new MessageHandler(this);
    /**
     * Both default to true, so a missing extra leaves its row enabled.
     */
    private boolean hasLocation = true;
    private boolean hasCamera = true;
    private boolean multiImage = false;

    private AlertDialog dialog;
    private LinearLayout locationRow;
    private LinearLayout cameraRow;

    private TextView locationLabel;
    private TextView cameraLabel;

    private SlidingSwitch locationSwitch;
    private SlidingSwitch cameraSwitch;

    /**
     * Flipped on every reported change, so it is true only after an odd number of changes. For
     * example, on→off gives true, and on→off→on gives false.
     */
    boolean locationToggled = false;
    boolean cameraToggled = false;

    /**
     * Handles only message what 0, whose obj is a Pair of Booleans (location, camera) from
     * checkImageAndNotify.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference activityRef;

        public MessageHandler(PrivacyProtectSettingsActivity privacyProtectSettingsActivity) {
            activityRef = new WeakReference(privacyProtectSettingsActivity);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                Pair arg = (Pair) message.obj;
                PrivacyProtectSettingsActivity activity = (PrivacyProtectSettingsActivity) activityRef.get();
                // The check thread can outlive the activity, so results that arrive after it is
                // gone are dropped.
                if (activity == null || activity.isDestroyed()) {
                    return;
                }
                boolean hasLocation = (Boolean) arg.first;
                // The image result overrides the enabled state set from the extras. False disables
                // the switch and row and grays the label; true enables them but leaves the label
                // color as setupDialog set it.
                PrivacyProtectSettingsActivity.getLocationSwitch(activity).setEnabled(hasLocation);
                PrivacyProtectSettingsActivity.getLocationRow(activity).setEnabled(hasLocation);
                if (!hasLocation) {
                    PrivacyProtectSettingsActivity.getLocationLabel(activity).setTextColor(activity.getResources().getColor(R.color.privacy_protect_settings_message_text_color));
                }
                boolean hasCamera = (Boolean) arg.second;
                PrivacyProtectSettingsActivity.getCameraSwitch(activity).setEnabled(hasCamera);
                PrivacyProtectSettingsActivity.getCameraRow(activity).setEnabled(hasCamera);
                if (!hasCamera) {
                    PrivacyProtectSettingsActivity.getCameraLabel(activity).setTextColor(activity.getResources().getColor(R.color.privacy_protect_settings_message_text_color));
                }
            }
        }

    }

    /**
     * Static entry that forwards to checkImageAndNotify.
     */
    public static void checkImageFile(PrivacyProtectSettingsActivity activity, File file) {
        activity.checkImageAndNotify(file);
    }

    /**
     * Static accessors through which the handler and accessibility delegates read the view fields.
     */
    static LinearLayout getCameraRow(PrivacyProtectSettingsActivity activity) {
        return activity.cameraRow;
    }

    static LinearLayout getLocationRow(PrivacyProtectSettingsActivity activity) {
        return activity.locationRow;
    }

    static TextView getCameraLabel(PrivacyProtectSettingsActivity activity) {
        return activity.cameraLabel;
    }

    static TextView getLocationLabel(PrivacyProtectSettingsActivity activity) {
        return activity.locationLabel;
    }

    static SlidingSwitch getCameraSwitch(PrivacyProtectSettingsActivity activity) {
        return activity.cameraSwitch;
    }

    static SlidingSwitch getLocationSwitch(PrivacyProtectSettingsActivity activity) {
        return activity.locationSwitch;
    }

    /**
     * Reads the file's metadata on the calling thread. Views change only later, when the
     * main-thread handler processes the posted Pair.
     */
    void checkImageAndNotify(File file) {
        boolean hasLocation = ImageInfoUtils.hasLocationInfo(file);
        boolean hasCamera = ImageInfoUtils.hasCameraInfo(file);
        Message message = Message.obtain(handler, 0, new Pair(hasLocation, hasCamera));
        handler.sendMessage(message);
    }

    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            // Each extra defaults to the field's current value, so absent keys keep hasLocation
            // and hasCamera true and multiImage false.
            hasLocation = intent.getBooleanExtra("have_location", hasLocation);
            hasCamera = intent.getBooleanExtra("have_camera", hasCamera);
            multiImage = intent.getBooleanExtra("multi_image", multiImage);

            // The file extra is read only on T and above; earlier versions rely on the boolean
            // extras alone.
            if (SdkLevel.isAtLeastT()) {
                File file = IntentCompat.getSerializableExtra(intent, "image_path", File.class);
                if (file != null) {
                    ImageCheckTask task = new ImageCheckTask(this, file);
                    // The result can't be applied before setupDialog assigns the views, because
                    // onCreate runs on the main thread and the handler processes messages only
                    // after onCreate returns.
                    new Thread(task).start();
                }
            }
        }
    }

    /**
     * 对话框展示
     */
    private void setupDialog(android.os.Bundle savedInstanceState) {
        LayoutInflater sInstance = LayoutInflater.from(this);
        android.view.View inflate = sInstance.inflate(R.layout.privacy_protect_settings_dialog, null);
        DismissListener w_view = new DismissListener(this);

        // The positive button has no listener of its own; closing the dialog reaches finish
        // through DismissListener.
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.privacy_protect_settings_dialog_title)
                .setView(inflate)
                .setOnDismissListener(w_view)
                .setPositiveButton(R.string.privacy_protect_settings_dialog_text, null)
                .create();
        dialog.show();

        TextView msgZmanTextView = inflate.findViewById(R.id.msg_zman_textview);
        ViewCompat.setAccessibilityHeading(msgZmanTextView, true);

        locationRow = inflate.findViewById(R.id.group_location);
        FolmeHelper.onDefaultViewPress(locationRow);
        locationRow.setEnabled(hasLocation);
        // A disabled row gets no click listener, so tapping it does nothing.
        locationRow.setOnClickListener(hasLocation ? this : null);
        locationLabel = inflate.findViewById(R.id.title_location);
        locationLabel.setTextColor(getResources().getColor((hasLocation ?
                R.color.privacy_protect_settings_color : R.color.privacy_protect_settings_message_text_color)));
        locationSwitch = inflate.findViewById(R.id.switch_location);
        locationSwitch.setEnabled(hasLocation);
        // User changes arrive in onCheckedChanged, which saves them.
        locationSwitch.setOnPerformCheckedChangeListener(this);
        TextView locationStatus = inflate.findViewById(R.id.switch_location_textview);
        locationStatus.setText((hasLocation ? R.string.privacy_protect_settings_text :
                R.string.privacy_protect_settings_text_4));
        // Announces the row as one switch, so accessibility services read the label, the status
        // text and the checked state together.
        ViewCompat.setAccessibilityDelegate(locationRow, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
                accessibilityNodeInfoCompat.setCheckable(PrivacyProtectSettingsActivity.getLocationRow(PrivacyProtectSettingsActivity.this).isEnabled());
                accessibilityNodeInfoCompat.setClassName(Switch.class.getName());
                accessibilityNodeInfoCompat.setChecked(PrivacyProtectSettingsActivity.getLocationSwitch(PrivacyProtectSettingsActivity.this).isChecked());
                accessibilityNodeInfoCompat.setContentDescription(locationLabel.getText() + "." + locationStatus.getText());
            }
        });

        cameraRow = inflate.findViewById(R.id.group_camera);
        FolmeHelper.onDefaultViewPress(cameraRow);
        cameraRow.setEnabled(hasCamera);
        cameraRow.setOnClickListener(hasCamera ? this : null);
        cameraLabel = inflate.findViewById(R.id.title_camera);
        cameraLabel.setTextColor(getResources().getColor((hasCamera ?
                R.color.privacy_protect_settings_color : R.color.privacy_protect_settings_message_text_color)));
        cameraSwitch = inflate.findViewById(R.id.switch_camera);
        cameraSwitch.setEnabled(hasCamera);
        cameraSwitch.setOnPerformCheckedChangeListener(this);
        TextView cameraStatus = inflate.findViewById(R.id.switch_camera_textview);
        cameraStatus.setText((hasCamera ?
                R.string.privacy_protect_settings_text_3 : R.string.privacy_protect_settings_text_2));
        ViewCompat.setAccessibilityDelegate(cameraRow, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
                accessibilityNodeInfoCompat.setCheckable(PrivacyProtectSettingsActivity.getCameraRow(PrivacyProtectSettingsActivity.this).isEnabled());
                accessibilityNodeInfoCompat.setClassName(Switch.class.getName());
                accessibilityNodeInfoCompat.setChecked(PrivacyProtectSettingsActivity.getCameraSwitch(PrivacyProtectSettingsActivity.this).isChecked());
                accessibilityNodeInfoCompat.setContentDescription(cameraLabel.getText() + "." + cameraStatus.getText());
            }
        });
        // On a fresh start the switches mirror stored settings. After recreation the saved states
        // win and are written back to HideSettings when they differ.
        if (savedInstanceState == null) {
            locationSwitch.setChecked(HideSettings.isHideLocation(getApplicationContext()));
            cameraSwitch.setChecked(HideSettings.isHideCamera(getApplicationContext()));
        } else {
            boolean locationChecked = savedInstanceState.getBoolean("zman_share_hide_location");
            boolean cameraChecked = savedInstanceState.getBoolean("zman_share_hide_camera");
            locationSwitch.setChecked(locationChecked);
            cameraSwitch.setChecked(cameraChecked);
            if (HideSettings.isHideLocation(getApplicationContext()) != locationChecked) {
                HideSettings.setHideLocation(getApplicationContext(), locationChecked);
            }
            if (HideSettings.isHideCamera(getApplicationContext()) != cameraChecked) {
                HideSettings.setHideCamera(getApplicationContext(), cameraChecked);
            }
        }

        Locale locale = getResources().getConfiguration().locale;
        // The border margin stays only for zh-CN and ja-JP locales. Others, for example en-US or
        // zh-TW, hide it.
        if (("zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry())) || ("ja".equals(locale.getLanguage()) && "JP".equals(locale.getCountry()))) {
        } else {
            inflate.findViewById(R.id.border_margin).setVisibility(View.GONE);
        }
        ActivityUtils.setTransparentWindow(this);
    }

    /**
     * Sends the change event before the activity finishes, and only when a toggle flag is set.
     */
    @Override
    public void finish() {
        Context context = getApplicationContext();
        if (locationToggled || cameraToggled) {
            EventReporter.sendViewChangeBroadcast(context, ImageInfoUtils.getEventParam(this));
        }
        super.finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        Context applicationContext = getApplicationContext();
        switch (compoundButton.getId()) {
            case R.id.switch_camera:
                HideSettings.setHideCamera(applicationContext, z);
                HideSettings.onCameraSwitchChanged(applicationContext, z);
                cameraToggled = !cameraToggled;
                return;
            case R.id.switch_location:
                HideSettings.setHideLocation(applicationContext, z);
                HideSettings.onLocationSwitchChanged(applicationContext, z);
                locationToggled = !locationToggled;
                return;
            default:
                return;
        }
    }

    /**
     * Row taps go through the switch's performClick, so row and switch share the same change path.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.group_camera) {
            cameraSwitch.performClick();
        } else if (id == R.id.group_location) {
            locationSwitch.performClick();
        }
    }

    protected void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);
        // Extras must be read before setupDialog, which uses hasLocation and hasCamera to enable
        // rows and pick texts.
        readIntentExtras(getIntent());
        EventReporter.sendViewShowBroadcast(getApplicationContext(), "once_settings_show", ImageInfoUtils.getEventParam(this));
        setupDialog(bundle);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops queued check results so nothing touches views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Saved switch states are read back in setupDialog when the activity is recreated.
     */
    protected void onSaveInstanceState(android.os.Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("zman_share_hide_location", locationSwitch.isChecked());
        bundle.putBoolean("zman_share_hide_camera", cameraSwitch.isChecked());
    }

    /**
     * Dismissing on stop triggers DismissListener, so leaving the screen also finishes the
     * activity.
     */
    protected void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Holds the activity weakly so the dialog doesn't keep it alive after it is gone.
     */
    private static class DismissListener implements DialogInterface.OnDismissListener {
        private final WeakReference activityRef;

        private DismissListener(PrivacyProtectSettingsActivity privacyProtectSettingsActivity) {
            activityRef = new WeakReference(privacyProtectSettingsActivity);
        }

        public void onDismiss(DialogInterface dialogInterface) {
            PrivacyProtectSettingsActivity activity = (PrivacyProtectSettingsActivity) activityRef.get();
            // Skips finish when it is already under way or the activity is destroyed, as when the
            // dismiss comes from onStop during finishing.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }
}
