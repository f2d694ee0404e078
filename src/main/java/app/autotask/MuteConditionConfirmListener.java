/*
 * Holds two MuteConditionItem values, an ItemIndexListener and a position until a dialog button is
 * clicked. It then hands them, with the dialog and the which index, to
 * AutoTaskDialogs.applyMuteCondition in one call.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.MuteConditionItem;
import com.miui.autotask.view.RecyclerViewPreference;

/**
 * Keeps the state that AutoTaskDialogs.applyMuteCondition needs at click time. All fields are
 * final and set only by the constructor.
 */
public final class MuteConditionConfirmListener implements DialogInterface.OnClickListener {
    public final RecyclerViewPreference.ItemIndexListener callback;
    public final MuteConditionItem firstItem;
    public final int position;
    public final MuteConditionItem secondItem;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.applyMuteCondition(this.firstItem, this.secondItem, this.callback, this.position, dialog, which);
    }

    /**
     * Argument order fixes the call order: the first item becomes firstItem and is passed first,
     * the second is passed second.
     */
    public MuteConditionConfirmListener(MuteConditionItem muteConditionItem, MuteConditionItem muteConditionItem2, RecyclerViewPreference.ItemIndexListener callback2, int position2) {
        this.firstItem = muteConditionItem;
        this.secondItem = muteConditionItem2;
        this.callback = callback2;
        this.position = position2;
    }
}
