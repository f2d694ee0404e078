/*
 * Reports a dialog click for one EyeCareResultItem. Unlike the confirm listeners, it keeps no
 * adapter or row position, so each instance is tied to the single item it was built with.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.EyeCareResultItem;

/**
 * Forwards its EyeCareResultItem, the dialog and the clicked index to
 * AutoTaskDialogs.setEyeCareEnabled.
 */
public final class EyeCareChoiceListener implements DialogInterface.OnClickListener {

    public final EyeCareResultItem item;

    public EyeCareChoiceListener(EyeCareResultItem eyeCareResultItem) {
        this.item = eyeCareResultItem;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.setEyeCareEnabled(item, dialogInterface, which);
    }
}
