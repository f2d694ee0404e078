/*
 * Ties one DialToneResultItem to a dialog click and forwards each click, with its which index
 * unchanged, to AutoTaskDialogs.setDialToneEnabled.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.DialToneResultItem;

public final class DialToneChoiceListener implements DialogInterface.OnClickListener {
    public final DialToneResultItem item;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.setDialToneEnabled(this.item, dialog, which);
    }

    public DialToneChoiceListener(DialToneResultItem item2) {
        this.item = item2;
    }
}
