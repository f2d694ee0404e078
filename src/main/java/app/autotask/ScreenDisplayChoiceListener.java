/*
 * Reports a dialog click for one ScreenDisplayResultItem. Unlike the confirm listeners, it keeps
 * no adapter or row position, so each instance is tied to the single item it was built with, and
 * nothing more is stored.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.ScreenDisplayResultItem;

/**
 * Forwards its ScreenDisplayResultItem, the dialog and the clicked index to
 * AutoTaskDialogs.setScreenDisplayEnabled.
 */
public final class ScreenDisplayChoiceListener implements DialogInterface.OnClickListener {

    public final ScreenDisplayResultItem item;

    public ScreenDisplayChoiceListener(ScreenDisplayResultItem screenDisplayResultItem) {
        this.item = screenDisplayResultItem;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.setScreenDisplayEnabled(item, dialogInterface, which);
    }
}
