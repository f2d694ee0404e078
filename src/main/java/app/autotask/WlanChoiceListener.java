/*
 * Dialog click handler that keeps one WLAN condition item and passes it, with the dialog and the
 * clicked index, unchanged to AutoTaskDialogs.setWlanConditionEnabled.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.WlanConditionItem;

public final class WlanChoiceListener implements DialogInterface.OnClickListener {
    public final WlanConditionItem item;

    public WlanChoiceListener(WlanConditionItem item) {
        this.item = item;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AutoTaskDialogs.setWlanConditionEnabled(this.item, dialogInterface, i);
    }
}
