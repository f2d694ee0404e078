/*
 * Reports a dialog click for one LocationResultItem. Unlike the confirm listeners, it keeps no
 * adapter or row position, so each instance is tied to the single item it was built with.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.LocationResultItem;

/**
 * Forwards its LocationResultItem, the dialog and the clicked index to
 * AutoTaskDialogs.setLocationResultEnabled.
 */
public final class LocationResultChoiceListener implements DialogInterface.OnClickListener {

    public final LocationResultItem item;

    public LocationResultChoiceListener(LocationResultItem locationResultItem) {
        this.item = locationResultItem;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.setLocationResultEnabled(item, dialogInterface, which);
    }
}
