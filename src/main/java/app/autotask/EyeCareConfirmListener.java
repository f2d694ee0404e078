package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.EyeCareResultItem;

/**
 * Keeps both result items, the adapter and the row position, and passes them with the dialog and
 * the clicked button to AutoTaskDialogs.applyEyeCareResult on click.
 */
public final class EyeCareConfirmListener implements DialogInterface.OnClickListener {

    public final EyeCareResultItem item;

    public final EyeCareResultItem otherItem;

    public final RecyclerView.Adapter adapter;

    public final int position;

    public EyeCareConfirmListener(EyeCareResultItem eyeCareResultItem,
                                  EyeCareResultItem eyeCareResultItem2, RecyclerView.Adapter adapter, int position) {
        this.item = eyeCareResultItem;
        this.otherItem = eyeCareResultItem2;
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.applyEyeCareResult(item, otherItem,
                adapter, position, dialogInterface, which);
    }
}
