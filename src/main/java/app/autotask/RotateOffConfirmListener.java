/*
 * Stores two RotateOffResultItem values, a RecyclerView adapter and a position. On a button click
 * it passes all four, with the dialog and the which index, to
 * AutoTaskDialogs.applyRotateOffResult.
 */
package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.miui.autotask.taskitem.RotateOffResultItem;

/**
 * Keeps the items, the adapter field and the position that AutoTaskDialogs.applyRotateOffResult
 * needs. All fields are final and set once.
 */
public final class RotateOffConfirmListener implements DialogInterface.OnClickListener {
    public final Adapter adapter;
    public final RotateOffResultItem firstItem;
    /**
     * Set once at construction and never updated, so it reflects the position known when the
     * dialog was built.
     */
    public final int position;
    public final RotateOffResultItem secondItem;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.applyRotateOffResult(this.firstItem, this.secondItem, this.adapter, this.position, dialog, which);
    }

    public RotateOffConfirmListener(RotateOffResultItem rotateOffResultItem, RotateOffResultItem rotateOffResultItem2, Adapter adapter2, int position2) {
        this.firstItem = rotateOffResultItem;
        this.secondItem = rotateOffResultItem2;
        this.adapter = adapter2;
        this.position = position2;
    }
}
