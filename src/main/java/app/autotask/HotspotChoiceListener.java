/*
 * Dialog click handler that keeps one hotspot condition item and passes it, with the dialog and
 * the clicked index, unchanged to AutoTaskDialogs.setHotspotConditionEnabled.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.HotspotConditionItem;

public final class HotspotChoiceListener implements DialogInterface.OnClickListener {
    public final HotspotConditionItem item;

    public HotspotChoiceListener(HotspotConditionItem item) {
        this.item = item;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AutoTaskDialogs.setHotspotConditionEnabled(this.item, dialogInterface, i);
    }
}
