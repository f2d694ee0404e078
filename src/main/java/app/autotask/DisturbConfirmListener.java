/*
 * Stores two DisturbResultItem values, a RecyclerView adapter and a position. On a button click it
 * forwards them, with the dialog and the which index, to AutoTaskDialogs.applyDisturbResult.
 */
package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.miui.autotask.taskitem.DisturbResultItem;

/**
 * Keeps the state that AutoTaskDialogs.applyDisturbResult needs at click time. All fields are
 * final and set only by the constructor.
 */
public final class DisturbConfirmListener implements DialogInterface.OnClickListener {
    public final Adapter adapter;
    public final DisturbResultItem firstItem;
    public final int position;
    public final DisturbResultItem secondItem;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.applyDisturbResult(this.firstItem, this.secondItem, this.adapter, this.position, dialog, which);
    }

    /**
     * The first constructor argument becomes firstItem and goes first to applyDisturbResult. The
     * order in which the fields are declared has no effect on that call.
     */
    public DisturbConfirmListener(DisturbResultItem disturbResultItem, DisturbResultItem disturbResultItem2, Adapter adapter2, int position2) {
        this.firstItem = disturbResultItem;
        this.secondItem = disturbResultItem2;
        this.adapter = adapter2;
        this.position = position2;
    }
}
