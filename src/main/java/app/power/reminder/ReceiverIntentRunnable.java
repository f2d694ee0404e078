/*
 * Runnable queued by PowerCommonPermissionReceiver that carries one broadcast intent and, when
 * run, hands it to the receiver's SIC mode handler.
 */
package app.power.reminder;

import android.content.Intent;

public final class ReceiverIntentRunnable implements Runnable {
    public final PowerCommonPermissionReceiver receiver;
    public final Intent intent;

    public ReceiverIntentRunnable(PowerCommonPermissionReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public final void run() {
        PowerCommonPermissionReceiver.dispatchIntent(this.receiver, this.intent);
    }
}
