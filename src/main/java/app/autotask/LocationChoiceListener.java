package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.LocationConditionItem;

/**
 * Forwards a dialog click to AutoTaskDialogs.setLocationConditionEnabled for the
 * LocationConditionItem captured at construction.
 */
public final class LocationChoiceListener implements DialogInterface.OnClickListener {
    public final LocationConditionItem item;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.setLocationConditionEnabled(this.item, dialog, which);
    }

    public LocationChoiceListener(LocationConditionItem item2) {
        this.item = item2;
    }
}
