package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.NetworkResultItem;

/**
 * Forwards its NetworkResultItem, the dialog and the clicked index to
 * AutoTaskDialogs.onNetworkResultClick.
 */
public final class NetworkChoiceListener implements DialogInterface.OnClickListener {

    public final NetworkResultItem item;

    public NetworkChoiceListener(NetworkResultItem networkResultItem) {
        this.item = networkResultItem;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.onNetworkResultClick(item, dialogInterface, which);
    }
}
