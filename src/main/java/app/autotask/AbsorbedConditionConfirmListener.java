/*
 * Carries two AbsorbedConditionItem values, an ItemIndexListener and a list position from dialog
 * setup until a button is clicked. It then hands them, with the dialog and its which index, to
 * AutoTaskDialogs.applyAbsorbedCondition in one call.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.AbsorbedConditionItem;
import com.miui.autotask.view.RecyclerViewPreference;

/**
 * Keeps the state that AutoTaskDialogs.applyAbsorbedCondition needs when the button is pressed.
 * All fields are final and assigned once.
 */
public final class AbsorbedConditionConfirmListener implements DialogInterface.OnClickListener {
    public final RecyclerViewPreference.ItemIndexListener callback;
    public final AbsorbedConditionItem firstItem;
    public final int position;
    public final AbsorbedConditionItem secondItem;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.applyAbsorbedCondition(this.firstItem, this.secondItem, this.callback, this.position, dialog, which);
    }

    /**
     * The first item argument becomes firstItem and is passed first on click, so swapping the two
     * items here swaps them in applyAbsorbedCondition.
     */
    public AbsorbedConditionConfirmListener(AbsorbedConditionItem absorbedConditionItem, AbsorbedConditionItem absorbedConditionItem2, RecyclerViewPreference.ItemIndexListener callback2, int position2) {
        this.firstItem = absorbedConditionItem;
        this.secondItem = absorbedConditionItem2;
        this.callback = callback2;
        this.position = position2;
    }
}
