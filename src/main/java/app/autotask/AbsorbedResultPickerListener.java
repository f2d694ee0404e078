package app.autotask;

import android.content.Context;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.AbsorbedResultItem;

/**
 * Like the other confirm listeners, but it also keeps a Context. On click it passes everything,
 * with the dialog and the clicked button, to AutoTaskDialogs.confirmAbsorbedResult. The position
 * is fixed when the listener is built.
 */
public final class AbsorbedResultPickerListener implements DialogInterface.OnClickListener {

    public final Context context;

    public final AbsorbedResultItem item;

    public final AbsorbedResultItem otherItem;

    public final RecyclerView.Adapter adapter;

    public final int position;

    public AbsorbedResultPickerListener(Context context,
                                        AbsorbedResultItem absorbedResultItem, AbsorbedResultItem absorbedResultItem2,
                                        RecyclerView.Adapter adapter, int position) {
        this.context = context;
        this.item = absorbedResultItem;
        this.otherItem = absorbedResultItem2;
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.confirmAbsorbedResult(context,
                item, otherItem, adapter, position, dialogInterface, which);
    }
}
