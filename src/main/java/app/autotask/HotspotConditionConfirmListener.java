package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.HotspotConditionItem;
import com.miui.autotask.view.RecyclerViewPreference;

/**
 * Forwards a confirm click to applyHotspotCondition with both hotspot items in constructor
 * order, plus the row listener and the position captured when the dialog was created.
 */
public final class HotspotConditionConfirmListener implements DialogInterface.OnClickListener {
    public final HotspotConditionItem first;
    public final RecyclerViewPreference.ItemIndexListener listener;
    public final int position;
    public final HotspotConditionItem second;

    public HotspotConditionConfirmListener(HotspotConditionItem first, HotspotConditionItem second, RecyclerViewPreference.ItemIndexListener listener, int position) {
        this.first = first;
        this.second = second;
        this.listener = listener;
        this.position = position;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AutoTaskDialogs.applyHotspotCondition(this.first, this.second, this.listener, this.position, dialogInterface, i);
    }
}
