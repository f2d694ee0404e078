package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.LockScreenConditionItem;
import com.miui.autotask.view.RecyclerViewPreference;

/**
 * Forwards a confirm click to commitLockScreenCondition with both items in constructor order,
 * plus the row listener and the position, both fixed when the dialog was set up.
 */
public final class LockScreenConditionConfirmListener implements DialogInterface.OnClickListener {
    public final LockScreenConditionItem first;
    public final RecyclerViewPreference.ItemIndexListener listener;
    public final int position;
    public final LockScreenConditionItem second;

    public LockScreenConditionConfirmListener(LockScreenConditionItem first, LockScreenConditionItem second, RecyclerViewPreference.ItemIndexListener listener, int position) {
        this.first = first;
        this.second = second;
        this.listener = listener;
        this.position = position;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AutoTaskDialogs.commitLockScreenCondition(this.first, this.second, this.listener, this.position, dialogInterface, i);
    }
}
