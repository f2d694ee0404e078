/*
 * Holds two AutoBrightnessResultItem values, a RecyclerView adapter and a position until a dialog
 * button is clicked. It then passes all four, with the dialog and the which index, to
 * AutoTaskDialogs.applyAutoBrightnessResult.
 */
package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.miui.autotask.taskitem.AutoBrightnessResultItem;

/**
 * Keeps the items, the adapter field and the position that
 * AutoTaskDialogs.applyAutoBrightnessResult needs. Each field is final and set only here.
 */
public final class AutoBrightnessConfirmListener implements DialogInterface.OnClickListener {
    public final Adapter adapter;
    public final AutoBrightnessResultItem firstItem;
    /**
     * Captured when the listener is built and never reassigned, so the click reports the position
     * as it was at construction.
     */
    public final int position;
    public final AutoBrightnessResultItem secondItem;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.applyAutoBrightnessResult(this.firstItem, this.secondItem, this.adapter, this.position, dialog, which);
    }

    public AutoBrightnessConfirmListener(AutoBrightnessResultItem autoBrightnessResultItem, AutoBrightnessResultItem autoBrightnessResultItem2, Adapter adapter2, int position2) {
        this.firstItem = autoBrightnessResultItem;
        this.secondItem = autoBrightnessResultItem2;
        this.adapter = adapter2;
        this.position = position2;
    }
}
