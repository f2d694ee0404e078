/*
 * Ties one DarkResultItem to a dialog click and forwards each click, with its which index
 * unchanged, to AutoTaskDialogs.setDarkResultEnabled.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.DarkResultItem;

public final class DarkChoiceListener implements DialogInterface.OnClickListener {
    public final DarkResultItem item;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.setDarkResultEnabled(this.item, dialog, which);
    }

    public DarkChoiceListener(DarkResultItem item2) {
        this.item = item2;
    }
}
