package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.MuteResultItem;

/**
 * Forwards its MuteResultItem, the dialog and the clicked index to
 * AutoTaskDialogs.onMuteResultClick.
 */
public final class MuteResultChoiceListener implements DialogInterface.OnClickListener {

    public final MuteResultItem item;

    public MuteResultChoiceListener(MuteResultItem muteResultItem) {
        this.item = muteResultItem;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.onMuteResultClick(item, dialogInterface, which);
    }
}
