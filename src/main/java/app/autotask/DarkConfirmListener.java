package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.DarkResultItem;

/**
 * Keeps both result items, the adapter and the row position, and passes them with the dialog and
 * the clicked button to AutoTaskDialogs.applyDarkResult.
 */
public final class DarkConfirmListener implements DialogInterface.OnClickListener {

    public final DarkResultItem item;

    public final DarkResultItem otherItem;

    public final RecyclerView.Adapter adapter;

    public final int position;

    public DarkConfirmListener(DarkResultItem darkResultItem,
                               DarkResultItem darkResultItem2, RecyclerView.Adapter adapter, int position) {
        this.item = darkResultItem;
        this.otherItem = darkResultItem2;
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.applyDarkResult(item, otherItem,
                adapter, position, dialogInterface, which);
    }
}
