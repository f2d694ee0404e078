/*
 * Reports a dialog click for one SaveBatteryResultItem. Unlike the confirm listeners, it keeps no
 * adapter or row position, so each instance is tied to the single item it was built with at
 * construction.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.SaveBatteryResultItem;

/**
 * Forwards its SaveBatteryResultItem, the dialog and the clicked index to
 * AutoTaskDialogs.setSaveBatteryEnabled.
 */
public final class SaveBatteryResultChoiceListener implements DialogInterface.OnClickListener {

    public final SaveBatteryResultItem item;

    public SaveBatteryResultChoiceListener(SaveBatteryResultItem saveBatteryResultItem) {
        this.item = saveBatteryResultItem;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.setSaveBatteryEnabled(item, dialogInterface, which);
    }
}
