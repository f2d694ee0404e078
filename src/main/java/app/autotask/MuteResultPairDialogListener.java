package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.MuteResultItem;

/**
 * Forwards a confirm click to applyMuteResult with both mute items in constructor order, plus
 * the adapter field and the position fixed when this listener was built.
 */
public final class MuteResultPairDialogListener implements DialogInterface.OnClickListener {
    public final RecyclerView.Adapter adapter;
    public final MuteResultItem first;
    public final int position;
    public final MuteResultItem second;

    public MuteResultPairDialogListener(MuteResultItem first, MuteResultItem second, RecyclerView.Adapter adapter, int position) {
        this.first = first;
        this.second = second;
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AutoTaskDialogs.applyMuteResult(this.first, this.second, this.adapter, this.position, dialogInterface, i);
    }
}
