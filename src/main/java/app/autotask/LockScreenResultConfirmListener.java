package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.LockScreenResultItem;

/**
 * Keeps both result items, the adapter and the row position, and passes them with the dialog and
 * the clicked button to AutoTaskDialogs.applyLockScreenResult. The position is fixed when the
 * listener is built.
 */
public final class LockScreenResultConfirmListener implements DialogInterface.OnClickListener {

    public final LockScreenResultItem item;

    public final LockScreenResultItem otherItem;

    public final RecyclerView.Adapter adapter;

    public final int position;

    public LockScreenResultConfirmListener(LockScreenResultItem lockScreenResultItem,
                                           LockScreenResultItem lockScreenResultItem2, RecyclerView.Adapter adapter, int position) {
        this.item = lockScreenResultItem;
        this.otherItem = lockScreenResultItem2;
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.applyLockScreenResult(item, otherItem,
                adapter, position, dialogInterface, which);
    }
}
