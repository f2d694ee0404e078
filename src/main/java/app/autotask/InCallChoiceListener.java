/*
 * Dialog click handler that keeps one in-call condition item and passes it, with the dialog and
 * the clicked index, unchanged to AutoTaskDialogs.setInCallConditionValue.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.InCallConditionItem;

public final class InCallChoiceListener implements DialogInterface.OnClickListener {
    public final InCallConditionItem item;

    public InCallChoiceListener(InCallConditionItem item) {
        this.item = item;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AutoTaskDialogs.setInCallConditionValue(this.item, dialogInterface, i);
    }
}
