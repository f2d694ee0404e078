package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.AutoBrightnessResultItem;

/**
 * Binds one AutoBrightnessResultItem to a dialog click. The which index reaches
 * setAutoBrightnessEnabled unchanged.
 */
public final class AutoBrightnessChoiceListener implements DialogInterface.OnClickListener {
    public final AutoBrightnessResultItem item;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.setAutoBrightnessEnabled(this.item, dialog, which);
    }

    public AutoBrightnessChoiceListener(AutoBrightnessResultItem item2) {
        this.item = item2;
    }
}
