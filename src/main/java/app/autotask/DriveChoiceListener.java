/*
 * Reports a dialog click for one DriveResultItem. Unlike the confirm listeners, it keeps no
 * adapter or row position, so each instance is tied to the single item it was built with.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.DriveResultItem;

/**
 * Forwards its DriveResultItem, the dialog and the clicked index to
 * AutoTaskDialogs.setDriveResultEnabled.
 */
public final class DriveChoiceListener implements DialogInterface.OnClickListener {

    public final DriveResultItem item;

    public DriveChoiceListener(DriveResultItem driveResultItem) {
        this.item = driveResultItem;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.setDriveResultEnabled(item, dialogInterface, which);
    }
}
