package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.TouchResultItem;

/**
 * Binds one TouchResultItem to a dialog click. The which index goes to setTouchResultEnabled
 * unchanged.
 */
public final class TouchChoiceListener implements DialogInterface.OnClickListener {
    public final TouchResultItem item;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.setTouchResultEnabled(this.item, dialog, which);
    }

    public TouchChoiceListener(TouchResultItem item2) {
        this.item = item2;
    }
}
