/*
 * A single callback that takes a string argument, an intent and a context.
 */
package app.power.reminder;

import android.content.Context;
import android.content.Intent;

/** Handles a received intent later, off the receiver's call, as IntentTaskRunnable runs it. */
public interface IntentTaskOwner {
    void runIntentTask(String arg, Intent intent, Context context);
}
