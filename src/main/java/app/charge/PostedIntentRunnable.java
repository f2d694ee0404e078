/*
 * Runnable that passes its captured intent to the target NtcChargeWarning's handleBatteryChanged
 * when run, so that call can be queued on a handler.
 */
package app.charge;

import android.content.Intent;

public final class PostedIntentRunnable implements Runnable {
    public final Intent intent;
    public final NtcChargeWarning target;

    public PostedIntentRunnable(Intent intent, NtcChargeWarning ntcChargeWarning) {
        this.intent = intent;
        this.target = ntcChargeWarning;
    }

    @Override
    public final void run() {
        this.target.handleBatteryChanged(this.intent);
    }
}
