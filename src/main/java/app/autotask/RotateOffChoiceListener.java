package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.RotateOffResultItem;

/**
 * Binds one RotateOffResultItem to a dialog click. The which index reaches setRotateOffEnabled
 * unchanged.
 */
public final class RotateOffChoiceListener implements DialogInterface.OnClickListener {
    public final RotateOffResultItem item;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.setRotateOffEnabled(this.item, dialog, which);
    }

    public RotateOffChoiceListener(RotateOffResultItem item2) {
        this.item = item2;
    }
}
