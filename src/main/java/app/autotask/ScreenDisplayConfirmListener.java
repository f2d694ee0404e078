package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.ScreenDisplayResultItem;

/**
 * Keeps both result items, the adapter and the row position, and passes them with the dialog and
 * the clicked button to AutoTaskDialogs.applyScreenDisplayResult. The position is fixed when the
 * listener is built.
 */
public final class ScreenDisplayConfirmListener implements DialogInterface.OnClickListener {

    public final ScreenDisplayResultItem item;

    public final ScreenDisplayResultItem otherItem;

    public final RecyclerView.Adapter adapter;

    public final int position;

    public ScreenDisplayConfirmListener(ScreenDisplayResultItem screenDisplayResultItem,
                                        ScreenDisplayResultItem screenDisplayResultItem2, RecyclerView.Adapter adapter, int position) {
        this.item = screenDisplayResultItem;
        this.otherItem = screenDisplayResultItem2;
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.applyScreenDisplayResult(item, otherItem,
                adapter, position, dialogInterface, which);
    }
}
