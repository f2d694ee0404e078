package app.charge;

import android.content.Context;
import android.content.Intent;

import app.battery.ChargingWarningReceiver;

/**
 * Receiver callback that hands the intent to NtcChargeWarning.handleAction for the given
 * target.
 */
public final class MoistureReceiverAdapter implements ChargingWarningReceiver.ActionCallback {
    public final NtcChargeWarning target;

    public MoistureReceiverAdapter(NtcChargeWarning ntcChargeWarning) {
        this.target = ntcChargeWarning;
    }

    @Override
    public final void onAction(Context context, Intent intent) {
        this.target.handleAction(intent);
    }
}
