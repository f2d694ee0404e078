/*
 * Ties one DisturbResultItem to a dialog click and forwards each click, with its which index
 * unchanged, to AutoTaskDialogs.setDisturbResultEnabled.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.DisturbResultItem;

public final class DisturbChoiceListener implements DialogInterface.OnClickListener {
    public final DisturbResultItem item;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.setDisturbResultEnabled(this.item, dialog, which);
    }

    public DisturbChoiceListener(DisturbResultItem item2) {
        this.item = item2;
    }
}
