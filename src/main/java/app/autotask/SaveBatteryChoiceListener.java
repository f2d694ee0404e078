package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.HeadsetConditionItem;

/**
 * Holds a headset condition item and forwards each dialog click to setHeadsetConditionEnabled with
 * the clicked index.
 */
public final class SaveBatteryChoiceListener implements DialogInterface.OnClickListener {
    public final HeadsetConditionItem item;

    public SaveBatteryChoiceListener(HeadsetConditionItem item) {
        this.item = item;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AutoTaskDialogs.setHeadsetConditionEnabled(this.item, dialogInterface, i);
    }
}
