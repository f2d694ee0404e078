/*
 * Listens for the power center battery broadcast and turns its extras into reminders: low TX
 * offset, wired reverse quick charge and low-temperature OTG. For each reminder, 1 shows it and
 * -1, the default for an absent extra, leaves it alone. The SIC mode extra is not handled inline.
 * It is queued through BatteryInfoProvider and delivered to the ModeChangeListener set with
 * setCallback. The OTG dialog lives in a field that ReceiverDismissListener clears on dismissal,
 * so the dialog is built lazily and rebuilt after each close.
 */
package app.power.reminder;

import battery.health.DeviceFeatures;
import battery.health.BatteryUtils;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import app.power.BatteryInfoProvider;
import app.power.ChargeSettingsUtils;

import com.miui.common.utils.ReceiverUtils;
import com.miui.soltezo.utils.KeyguardUtils;
import com.miui.fenrimex.FenriMexConfig;

import fastcharge.FeatureUtils;
import fastcharge.FastChargeReceiver;

import miuix.appcompat.app.AlertDialog;
import com.miui.securitycenter.R;

public class PowerCommonPermissionReceiver extends BroadcastReceiver {
    private FastChargeReceiver.ModeChangeListener callback;
    private final Context context;
    private AlertDialog dialog;

    public PowerCommonPermissionReceiver(Context context) {
        this.context = context;
    }

    /**
     * These static bridges let ReceiverIntentRunnable and ReceiverDismissListener reach the
     * private handlers.
     */
    public static void dispatchIntent(PowerCommonPermissionReceiver receiver, Intent intent) {
        receiver.handleSicMode(intent);
    }

    public static void dispatchDismiss(PowerCommonPermissionReceiver receiver, DialogInterface dialog) {
        receiver.onDialogDismissed(dialog);
    }

    private void handleLowTempOtgState(Context ctx, int state) {
        StringBuilder sb = new StringBuilder();
        sb.append("handleLowTempDisableOTG state: ");
        sb.append(state);
        Log.i("PowerCommonPermissionReceiver", sb.toString());
        // -1 means the extra was absent and changes nothing. 1 shows the dialog only while the
        // device is unlocked, and every other value dismisses it.
        if (state != -1) {
            if (state == 1) {
                if (!KeyguardUtils.isKeyguardLocked(ctx)) {
                    toggleOtgReminder(ctx, true);
                }
            } else {
                toggleOtgReminder(ctx, false);
            }
        }
    }

    private void scheduleIntentHandling(Intent intent) {
        // The SIC mode is handled as a separate task queued through BatteryInfoProvider rather
        // than inside onReceive.
        BatteryInfoProvider.getInstance().postDelayed(new ReceiverIntentRunnable(this, intent), 0L);
    }

    private void handleSicMode(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra is forwarded as -1, and nothing happens while no listener is set.
        int sicMode = intent.getIntExtra("miui.intent.extra.EXTRA_SIC_MODE", -1);
        FastChargeReceiver.ModeChangeListener modeChangeListener = this.callback;
        if (modeChangeListener != null) {
            modeChangeListener.onModeChanged(sicMode);
        }
    }

    private void onDialogDismissed(DialogInterface dialog) {
        // Clearing the field makes the next show request build a new dialog.
        this.dialog = null;
    }

    private void handleQuickCharge(Context context) {
        // Silent when reminders are off. Otherwise it posts a notification on the lock screen, or
        // shows a dialog when the device is unlocked.
        if (!BatteryUtils.isChargeReminderEnabled()) {
            return;
        }
        if (KeyguardUtils.isKeyguardLocked(context)) {
            ChargeSettingsUtils.showLowTxOffsetNotification(context);
        } else {
            ChargeSettingsUtils.showLowTxOffsetDialog(context, "USE_STAND");
        }
    }

    private void toggleOtgReminder(Context ctx, boolean show) {
        if (!show) {
            Dialog d = this.dialog;
            if (d != null && d.isShowing()) {
                this.dialog.dismiss();
            }
            return;
        }

        // Built once and reused until dismissed. It is not cancelable, so it closes through its
        // button or a later hide request, and the dismiss listener then resets the field.
        if (this.dialog == null) {
            this.dialog = new AlertDialog.Builder(ctx, R.style.charger_battery_receiver_builder_theme).
                    setCancelable(false).setTitle(R.string.power_common_permission_receiver_toggle_otg_reminder_title).setMessage(R.string.power_common_permission_receiver_toggle_otg_reminder_message)
                    .setNegativeButton(R.string.power_common_permission_receiver_toggle_otg_reminder_text, null).create();
            ((Dialog) this.dialog).getWindow().setType(2003);
            ((Dialog) this.dialog).setOnDismissListener(new ReceiverDismissListener(this));
        }

        // Stops repeated broadcasts that report state 1 from calling show again on a dialog that
        // is already visible.
        if (!((Dialog) this.dialog).isShowing()) {
            this.dialog.show();
        }
    }

    public void registerBatteryReceiver() {
        Context ctx = this.context;
        if (ctx == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("miui.intent.action.MIUI_PC_BATTERY_CHANGED");
        ReceiverUtils.registerReceiver(ctx, this, intentFilter,
                "com.miui.securitycenter.POWER_CENTER_COMMON_PERMISSION", null, 4);
    }

    public void setCallback(FastChargeReceiver.ModeChangeListener listener) {
        this.callback = listener;
    }

    public void unregisterBatteryReceiver() {
        Context ctx = this.context;
        if (ctx == null) {
            return;
        }
        // Call only after registerBatteryReceiver, because Context.unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        ctx.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if ("miui.intent.action.MIUI_PC_BATTERY_CHANGED".equals(intent.getAction())) {
            int txOffsetState = intent.getIntExtra("miui.intent.extra.EXTRA_LOW_TX_OFFSET_STATE", -1);
            // When the config disables the low TX offset reminder, only that reminder is skipped;
            // the other extras are still processed.
            if (!FenriMexConfig.isLowTxOffsetDisabled()) {
                if (txOffsetState == 1) {
                    handleQuickCharge(ctx);
                } else if (txOffsetState == 0) {
                    ChargeSettingsUtils.cancelLowTxOffsetReminder(ctx);
                }
            }
            // The SIC mode is dispatched for every matching broadcast, whatever the feature checks
            // around it decide.
            scheduleIntentHandling(intent);
            if (FeatureUtils.isReverseQuickChargeEnabled()) {
                int reverseChargeState = intent.getIntExtra("miui.intent.extra.EXTRA_WIRED_REVERSE_QUICK_CHARGE", -1);
                if (reverseChargeState == 1) {
                    ChargeSettingsUtils.showReverseQuickChargeReminder(ctx);
                } else if (reverseChargeState == 0) {
                    ChargeSettingsUtils.cancelReverseQuickChargeReminder(ctx);
                }
            }
            // OTG handling runs only on devices whose features report OTG disabled in the cold.
            if (DeviceFeatures.isOtgDisabledInCold()) {
                handleLowTempOtgState(ctx, intent.getIntExtra("miui.intent.extra.EXTRA_LOW_TEMP_OTG_STATE", -1));
            }
        }
    }
}
