/*
 * Reports a dialog click for one WlanResultItem. Unlike the confirm listeners, it keeps no adapter
 * or row position, so each instance is tied to the single item it was built with.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.WlanResultItem;

/**
 * Forwards its WlanResultItem, the dialog and the clicked index to
 * AutoTaskDialogs.setWlanResultEnabled.
 */
public final class WlanResultChoiceListener implements DialogInterface.OnClickListener {

    public final WlanResultItem item;

    public WlanResultChoiceListener(WlanResultItem wlanResultItem) {
        this.item = wlanResultItem;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.setWlanResultEnabled(item, dialogInterface, which);
    }
}
