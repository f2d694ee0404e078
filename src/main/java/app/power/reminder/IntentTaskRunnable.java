/*
 * Runnable that defers a call to owner.runIntentTask with the argument, intent and context
 * captured at construction, so the call can be queued and run later.
 */
package app.power.reminder;

import android.content.Context;
import android.content.Intent;

public final class IntentTaskRunnable implements Runnable {
    public final IntentTaskOwner owner;
    public final String arg;
    public final Intent intent;
    public final Context context;

    public IntentTaskRunnable(IntentTaskOwner owner, String arg, Intent intent, Context context) {
        this.owner = owner;
        this.arg = arg;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public final void run() {
        this.owner.runIntentTask(this.arg, this.intent, this.context);
    }
}
