package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.TwinkleResultItem;

/**
 * Keeps both result items, the adapter and the row position, and passes them with the dialog and
 * the clicked button to AutoTaskDialogs.applyTwinkleResult on click.
 */
public final class TwinkleConfirmListener implements DialogInterface.OnClickListener {

    public final TwinkleResultItem item;

    public final TwinkleResultItem otherItem;

    public final RecyclerView.Adapter adapter;

    public final int position;

    public TwinkleConfirmListener(TwinkleResultItem twinkleResultItem,
                                  TwinkleResultItem twinkleResultItem2, RecyclerView.Adapter adapter, int position) {
        this.item = twinkleResultItem;
        this.otherItem = twinkleResultItem2;
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.applyTwinkleResult(item, otherItem,
                adapter, position, dialogInterface, which);
    }
}
