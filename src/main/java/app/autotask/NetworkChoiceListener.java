/*
 * Reports a dialog click for one NetworkResultItem. Unlike the confirm listeners, it keeps no
 * adapter or row position, so each instance is tied to the single item it was built with.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.NetworkResultItem;

/**
 * Forwards its NetworkResultItem, the dialog and the clicked index to
 * AutoTaskDialogs.setNetworkResultEnabled.
 */
public final class NetworkChoiceListener implements DialogInterface.OnClickListener {

    public final NetworkResultItem item;

    public NetworkChoiceListener(NetworkResultItem networkResultItem) {
        this.item = networkResultItem;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.setNetworkResultEnabled(item, dialogInterface, which);
    }
}
