/*
 * Dialog click handler that captures a boolean and a charge condition item at construction. It
 * forwards both, with the dialog and the clicked index, to
 * AutoTaskDialogs.setChargeConditionValues.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.ChargeConditionItem;

public final class ChargeChoiceListener implements DialogInterface.OnClickListener {
    public final boolean enabled;
    public final ChargeConditionItem item;

    public ChargeChoiceListener(boolean enabled, ChargeConditionItem item) {
        this.enabled = enabled;
        this.item = item;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AutoTaskDialogs.setChargeConditionValues(this.enabled, this.item, dialogInterface, i);
    }
}
