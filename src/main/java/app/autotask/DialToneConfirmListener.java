package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.miui.autotask.taskitem.DialToneResultItem;

/**
 * Keeps the items, the adapter field and the position that AutoTaskDialogs.applyDialToneResult
 * needs. Each field is final and set only here.
 */
public final class DialToneConfirmListener implements DialogInterface.OnClickListener {
    public final Adapter adapter;
    public final DialToneResultItem firstItem;
    public final int position;
    public final DialToneResultItem secondItem;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.applyDialToneResult(this.firstItem, this.secondItem, this.adapter, this.position, dialog, which);
    }

    /**
     * The first and second items must stay in this order. The position is fixed at construction,
     * not recomputed at click.
     */
    public DialToneConfirmListener(DialToneResultItem dialToneResultItem, DialToneResultItem dialToneResultItem2, Adapter adapter2, int position2) {
        this.firstItem = dialToneResultItem;
        this.secondItem = dialToneResultItem2;
        this.adapter = adapter2;
        this.position = position2;
    }
}
