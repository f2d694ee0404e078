package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.HeadsetConditionItem;
import com.miui.autotask.view.RecyclerViewPreference;

/**
 * Forwards a confirm click to applyHeadsetCondition with both headset items in constructor
 * order, plus the row listener and the position fixed at construction.
 */
public final class SaveBatteryConfirmListener implements DialogInterface.OnClickListener {
    public final HeadsetConditionItem first;
    public final RecyclerViewPreference.ItemIndexListener listener;
    public final int position;
    public final HeadsetConditionItem second;

    public SaveBatteryConfirmListener(HeadsetConditionItem first, HeadsetConditionItem second, RecyclerViewPreference.ItemIndexListener listener, int position) {
        this.first = first;
        this.second = second;
        this.listener = listener;
        this.position = position;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AutoTaskDialogs.applyHeadsetCondition(this.first, this.second, this.listener, this.position, dialogInterface, i);
    }
}
