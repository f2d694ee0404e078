/*
 * Ties one MuteConditionItem to a dialog click and forwards each click, with its which index
 * unchanged, to AutoTaskDialogs.setMuteConditionEnabled.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.MuteConditionItem;

public final class MuteChoiceListener implements DialogInterface.OnClickListener {
    public final MuteConditionItem item;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.setMuteConditionEnabled(this.item, dialog, which);
    }

    public MuteChoiceListener(MuteConditionItem item2) {
        this.item = item2;
    }
}
