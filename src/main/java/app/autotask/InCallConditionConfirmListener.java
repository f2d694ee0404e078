/*
 * Confirm-button handler for in-call conditions. It stores two condition items, the row listener
 * and a position, all final, and forwards them with the dialog and the clicked index to
 * AutoTaskDialogs.applyInCallCondition.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.InCallConditionItem;
import com.miui.autotask.view.RecyclerViewPreference;

public final class InCallConditionConfirmListener implements DialogInterface.OnClickListener {
    public final InCallConditionItem first;
    public final RecyclerViewPreference.ItemIndexListener listener;
    public final int position;
    public final InCallConditionItem second;

    public InCallConditionConfirmListener(InCallConditionItem first, InCallConditionItem second, RecyclerViewPreference.ItemIndexListener listener, int position) {
        this.first = first;
        this.second = second;
        this.listener = listener;
        this.position = position;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Items are passed first then second, matching constructor order, and the position stays
        // the one captured at construction.
        AutoTaskDialogs.applyInCallCondition(this.first, this.second, this.listener, this.position, dialogInterface, i);
    }
}
