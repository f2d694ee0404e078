package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.AbsorbedConditionItem;

/**
 * Forwards a dialog click to AutoTaskDialogs.setAbsorbedConditionEnabled with the captured
 * AbsorbedConditionItem, passing which unchanged.
 */
public final class AbsorbedChoiceListener implements DialogInterface.OnClickListener {
    public final AbsorbedConditionItem item;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.setAbsorbedConditionEnabled(this.item, dialog, which);
    }

    public AbsorbedChoiceListener(AbsorbedConditionItem item2) {
        this.item = item2;
    }
}
