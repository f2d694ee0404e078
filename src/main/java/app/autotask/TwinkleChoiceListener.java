/*
 * Reports a dialog click for one TwinkleResultItem. Unlike the confirm listeners, it keeps no
 * adapter or row position, so each instance is tied to the single item it was built with.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.TwinkleResultItem;

/**
 * Forwards its TwinkleResultItem, the dialog and the clicked index to
 * AutoTaskDialogs.setTwinkleEnabled.
 */
public final class TwinkleChoiceListener implements DialogInterface.OnClickListener {

    public final TwinkleResultItem item;

    public TwinkleChoiceListener(TwinkleResultItem twinkleResultItem) {
        this.item = twinkleResultItem;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.setTwinkleEnabled(item, dialogInterface, which);
    }
}
