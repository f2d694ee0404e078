/*
 * Stores two TouchResultItem values, a RecyclerView adapter and a position. On a button click it
 * forwards them, with the dialog and the which index, to AutoTaskDialogs.applyTouchResult.
 */
package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.miui.autotask.taskitem.TouchResultItem;

/**
 * Keeps the items, the adapter field and the position that AutoTaskDialogs.applyTouchResult
 * needs. Every field is final.
 */
public final class TouchConfirmListener implements DialogInterface.OnClickListener {
    public final Adapter adapter;
    public final TouchResultItem firstItem;
    public final int position;
    public final TouchResultItem secondItem;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.applyTouchResult(this.firstItem, this.secondItem, this.adapter, this.position, dialog, which);
    }

    /**
     * The first item argument is passed first on click. Reordering the two item arguments here
     * changes which item applyTouchResult treats as first.
     */
    public TouchConfirmListener(TouchResultItem touchResultItem, TouchResultItem touchResultItem2, Adapter adapter2, int position2) {
        this.firstItem = touchResultItem;
        this.secondItem = touchResultItem2;
        this.adapter = adapter2;
        this.position = position2;
    }
}
