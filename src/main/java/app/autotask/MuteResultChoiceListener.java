/*
 * Reports a dialog click for one MuteResultItem. Unlike the confirm listeners, it keeps no adapter
 * or row position, so each instance is tied to the single item it was built with.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.MuteResultItem;

/**
 * Forwards its MuteResultItem, the dialog and the clicked index to
 * AutoTaskDialogs.setMuteResultEnabled.
 */
public final class MuteResultChoiceListener implements DialogInterface.OnClickListener {

    public final MuteResultItem item;

    public MuteResultChoiceListener(MuteResultItem muteResultItem) {
        this.item = muteResultItem;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.setMuteResultEnabled(item, dialogInterface, which);
    }
}
