package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.HotspotResultItem;

/**
 * Binds one HotspotResultItem to a dialog click. The which value goes to
 * AutoTaskDialogs.setHotspotResultEnabled unchanged.
 */
public final class HotspotResultChoiceListener implements DialogInterface.OnClickListener {
    public final HotspotResultItem item;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.setHotspotResultEnabled(this.item, dialog, which);
    }

    public HotspotResultChoiceListener(HotspotResultItem item2) {
        this.item = item2;
    }
}
