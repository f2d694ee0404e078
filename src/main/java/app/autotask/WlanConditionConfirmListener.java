package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.WlanConditionItem;
import com.miui.autotask.view.RecyclerViewPreference;

/**
 * Forwards a confirm click to applyWlanCondition with both WLAN items in constructor order, plus
 * the row listener and the position captured when the dialog was built.
 */
public final class WlanConditionConfirmListener implements DialogInterface.OnClickListener {
    public final WlanConditionItem first;
    public final RecyclerViewPreference.ItemIndexListener listener;
    public final int position;
    public final WlanConditionItem second;

    public WlanConditionConfirmListener(WlanConditionItem first, WlanConditionItem second, RecyclerViewPreference.ItemIndexListener listener, int position) {
        this.first = first;
        this.second = second;
        this.listener = listener;
        this.position = position;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AutoTaskDialogs.applyWlanCondition(this.first, this.second, this.listener, this.position, dialogInterface, i);
    }
}
