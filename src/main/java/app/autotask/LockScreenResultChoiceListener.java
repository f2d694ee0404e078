/*
 * Reports a dialog click for one LockScreenResultItem. Unlike the confirm listeners, it keeps no
 * adapter or row position, so each instance is tied to the single item it was built with at
 * construction.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.LockScreenResultItem;

/**
 * Forwards its LockScreenResultItem, the dialog and the clicked index to
 * AutoTaskDialogs.setLockScreenResultState.
 */
public final class LockScreenResultChoiceListener implements DialogInterface.OnClickListener {

    public final LockScreenResultItem item;

    public LockScreenResultChoiceListener(LockScreenResultItem lockScreenResultItem) {
        this.item = lockScreenResultItem;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.setLockScreenResultState(item, dialogInterface, which);
    }
}
