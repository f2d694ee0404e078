/*
 * Binds one AirplaneResultItem to a dialog click and forwards each click to
 * AutoTaskDialogs.setAirplaneResultEnabled, passing the which index through unchanged.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.AirplaneResultItem;

public final class AirplaneChoiceListener implements DialogInterface.OnClickListener {
    public final AirplaneResultItem item;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.setAirplaneResultEnabled(this.item, dialog, which);
    }

    public AirplaneChoiceListener(AirplaneResultItem item2) {
        this.item = item2;
    }
}
