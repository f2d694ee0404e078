/*
 * Holds one condition item and hands every click on the dialog to AutoTaskDialogs together with
 * that item, so each item needs its own listener.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.LockScreenConditionItem;

/**
 * Forwards a dialog click for a lock-screen condition item to applyLockScreenCondition,
 * passing the clicked index unchanged.
 */
public final class LockScreenConditionChoiceListener implements DialogInterface.OnClickListener {
    public final LockScreenConditionItem item;

    public LockScreenConditionChoiceListener(LockScreenConditionItem item) {
        this.item = item;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // For a list choice i is the chosen row; for a button click Android passes a negative
        // button constant instead.
        AutoTaskDialogs.applyLockScreenCondition(this.item, dialogInterface, i);
    }
}
