/*
 * Confirm-button handler for NFC results. It stores two result items, an adapter and a position,
 * all final, and forwards them with the dialog and the clicked index to
 * AutoTaskDialogs.applyNfcResult.
 */
package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.NfcResultItem;

public final class NfcConfirmListener implements DialogInterface.OnClickListener {
    public final RecyclerView.Adapter adapter;
    public final NfcResultItem first;
    public final int position;
    public final NfcResultItem second;

    public NfcConfirmListener(NfcResultItem first, NfcResultItem second, RecyclerView.Adapter adapter, int position) {
        this.first = first;
        this.second = second;
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Items go first then second as given to the constructor, and the position is the one
        // fixed at construction.
        AutoTaskDialogs.applyNfcResult(this.first, this.second, this.adapter, this.position, dialogInterface, i);
    }
}
