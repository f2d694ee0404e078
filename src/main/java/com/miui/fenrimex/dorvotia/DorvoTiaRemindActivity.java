/*
 * Shows one reminder dialog chosen by the "reminder_type" extra: "OUT_OF_POSITION" shows a
 * wireless-placement tip over the lock screen, and "USE_STAND" shows a stand dialog and records
 * that it was shown. Dismissing either dialog finishes the activity and removes its task. Only the
 * OUT_OF_POSITION path registers a receiver, in initReceiver. That receiver closes the activity
 * when battery updates stop reporting wireless charging, or when an RX offset broadcast disagrees
 * with rxOffset. onDestroy unregisters it.
 */
package com.miui.fenrimex.dorvotia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.DisplayUtils;
import com.miui.fenrimex.FenriMexConfig;
import com.miui.securitycenter.R;

import miuix.appcompat.app.AlertDialog;

public class DorvoTiaRemindActivity extends BaseActivity {
    /**
     * Compared with the offset carried by RX offset broadcasts; nothing shown here changes it from
     * 1.
     */
    private static int rxOffset = 1;
    /**
     * Stays null unless initReceiver ran, which is why onDestroy checks it before unregistering.
     */
    private BroadcastReceiver chargeReceiver;
    private AlertDialog dialog;
    /**
     * Captured in initReceiver before showWirelessDialog reads its night bit, so those two calls
     * must keep this order.
     */
    private int uiMode = 0;

    static int getRxOffset() {
        return rxOffset;
    }

    private void initReceiver() {
        // Must be set before the showWirelessDialog call at the end of this method.
        this.uiMode = getResources().getConfiguration().uiMode;
        this.chargeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                    int status = intent.getIntExtra("status", -1);
                    int intExtra = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    // Close unless the device is charging on a wireless charger
                    if (status != 2 || intExtra != 4) {
                        DorvoTiaRemindActivity.this.finishAndRemoveTask();
                    }
                } else if ("miui.intent.action.ACTION_RX_OFFSET".equals(intent.getAction()) && intent.getIntExtra("miui.intent.extra.EXTRA_RX_OFFSET", 0) != DorvoTiaRemindActivity.getRxOffset()) {
                    DorvoTiaRemindActivity.this.finishAndRemoveTask();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
        intentFilter.addAction("miui.intent.action.ACTION_RX_OFFSET");
        ReceiverUtils.registerReceiver(this, this.chargeReceiver, intentFilter, 2);
        // A phone display gets the phone title and animation; any other display gets the flip
        // title plus the warning text.
        showWirelessDialog(DisplayUtils.isPhoneDisplay(this));
    }

    private void showUseStandDialog() {
        View inflate = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.dialog_remote_service_confirm_application, null);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) inflate.findViewById(R.id.animation_view);
        lottieAnimationView.setAnimation("n1_wireless_charge.json");
        lottieAnimationView.setImageAssetsFolder("power_images");
        lottieAnimationView.playAnimation();
        // Not cancelable and the button handler is empty, so the button only dismisses, and the
        // dismiss listener then finishes the task.
        this.dialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert).setCancelable(false).setView(inflate).setPositiveButton(R.string.remote_service_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).create();
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DorvoTiaRemindActivity.this.finishAndRemoveTask();
            }
        });
        this.dialog.show();
        // Recorded as soon as the dialog is shown, without waiting for the user to confirm.
        FenriMexConfig.markUseStandReminderShown();
    }

    private void showWirelessDialog(boolean z) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DorvoTiaDialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.show_wireless_reverse_tips, null, false);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) inflate.findViewById(R.id.animation_view);
        TextView textView = (TextView) inflate.findViewById(R.id.title);
        final TextView textView2 = (TextView) inflate.findViewById(R.id.warning);
        // Night mode flag of the configuration
        int i = this.uiMode & 32;
        if (z) {
            textView.setText(R.string.wireless_tip_title);
            if (i != 0) {
                lottieAnimationView.setAnimation("phone_wireless_dark.json");
            } else {
                lottieAnimationView.setAnimation("phone_wireless_light.json");
            }
        } else {
            textView.setText(R.string.wireless_tip_flip_title);
            // The warning view is made visible only on this non-phone branch.
            textView2.setVisibility(View.VISIBLE);
            if (i != 0) {
                lottieAnimationView.setAnimation("flip_wireless_dark.json");
            } else {
                lottieAnimationView.setAnimation("flip_wireless_light.json");
            }
        }
        final AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) inflate.findViewById(R.id.check_box);
        lottieAnimationView.playAnimation();
        builder.setView(inflate);
        // The dialog can be cancelled, and a cancel skips this click handler. The checkbox choice
        // is therefore saved only through the button, while the dismiss listener finishes the task
        // in both cases.
        builder.setCancelable(true).setPositiveButton(getString(R.string.wireless_got_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (appCompatCheckBox.isChecked()) {
                    FenriMexConfig.setWirelessRemindDisabled();
                }
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DorvoTiaRemindActivity.this.finishAndRemoveTask();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String stringExtra = getIntent().getStringExtra("reminder_type");
        // Any other value, including a missing extra, shows no dialog and registers no receiver.
        if ("OUT_OF_POSITION".equals(stringExtra)) {
            // Show over the lock screen
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            initReceiver();
        } else if ("USE_STAND".equals(stringExtra)) {
            showUseStandDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On the USE_STAND path no receiver was created, so the null check skips unregistering.
        BroadcastReceiver broadcastReceiver = this.chargeReceiver;
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }
}
