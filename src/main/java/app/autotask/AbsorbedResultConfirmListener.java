/*
 * Holds a pair of AbsorbedResultItem objects, an adapter and a row index, all final and set once
 * in the constructor, so a later dialog button press can reach the right row without looking
 * anything up.
 */
package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.AbsorbedResultItem;

/**
 * Keeps both result items, the adapter and the row position, and calls
 * AutoTaskDialogs.applyAbsorbedResultIfSet. AbsorbedPickerConfirmListener calls
 * restoreAbsorbedResult instead.
 */
public final class AbsorbedResultConfirmListener implements DialogInterface.OnClickListener {

    public final AbsorbedResultItem item;

    public final AbsorbedResultItem otherItem;

    public final RecyclerView.Adapter adapter;

    public final int position;

    public AbsorbedResultConfirmListener(AbsorbedResultItem absorbedResultItem,
                                         AbsorbedResultItem absorbedResultItem2, RecyclerView.Adapter adapter, int position) {
        this.item = absorbedResultItem;
        this.otherItem = absorbedResultItem2;
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * No check is made here: the dialog and the button index are passed on unchanged, so any
     * handling that depends on which button was pressed happens inside applyAbsorbedResultIfSet.
     */
    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.applyAbsorbedResultIfSet(item,
                otherItem, adapter, position, dialogInterface, which);
    }
}
