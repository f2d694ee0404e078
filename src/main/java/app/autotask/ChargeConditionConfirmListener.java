/*
 * Confirm-button handler for charge conditions. It stores two condition items, a flag, the row
 * listener and a position, all final, and forwards them with the dialog and the clicked index to
 * AutoTaskDialogs.applyChargeCondition.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.ChargeConditionItem;
import com.miui.autotask.view.RecyclerViewPreference;

public final class ChargeConditionConfirmListener implements DialogInterface.OnClickListener {
    public final ChargeConditionItem first;
    public final boolean flag;
    public final RecyclerViewPreference.ItemIndexListener listener;
    public final int position;
    public final ChargeConditionItem second;

    public ChargeConditionConfirmListener(ChargeConditionItem first, ChargeConditionItem second, boolean flag, RecyclerViewPreference.ItemIndexListener listener, int position) {
        this.first = first;
        this.second = second;
        this.flag = flag;
        this.listener = listener;
        this.position = position;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Arguments go in constructor order, first before second, so a caller that swaps them when
        // constructing changes which item lands in which parameter.
        AutoTaskDialogs.applyChargeCondition(this.first, this.second, this.flag, this.listener, this.position, dialogInterface, i);
    }
}
