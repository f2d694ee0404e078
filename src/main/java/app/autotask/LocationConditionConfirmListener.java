/*
 * Carries two LocationConditionItem values, an ItemIndexListener and a list position from dialog
 * setup until a button is clicked. It then passes them, with the dialog and its which index, to
 * AutoTaskDialogs.applyLocationCondition.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.LocationConditionItem;
import com.miui.autotask.view.RecyclerViewPreference;

/**
 * Keeps the state that AutoTaskDialogs.applyLocationCondition needs when the button is pressed.
 * Every field is final and assigned once.
 */
public final class LocationConditionConfirmListener implements DialogInterface.OnClickListener {
    public final RecyclerViewPreference.ItemIndexListener callback;
    public final LocationConditionItem firstItem;
    /**
     * Fixed at construction. If the list changes before the click, the stale index still goes to
     * applyLocationCondition.
     */
    public final int position;
    public final LocationConditionItem secondItem;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.applyLocationCondition(this.firstItem, this.secondItem, this.callback, this.position, dialog, which);
    }

    public LocationConditionConfirmListener(LocationConditionItem locationConditionItem, LocationConditionItem locationConditionItem2, RecyclerViewPreference.ItemIndexListener callback2, int position2) {
        this.firstItem = locationConditionItem;
        this.secondItem = locationConditionItem2;
        this.callback = callback2;
        this.position = position2;
    }
}
