package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.NfcResultItem;

/**
 * Forwards its NfcResultItem, the dialog and the clicked index to
 * AutoTaskDialogs.setNfcResultEnabled.
 */
public final class NfcChoiceListener implements DialogInterface.OnClickListener {

    public final NfcResultItem item;

    public NfcChoiceListener(NfcResultItem nfcResultItem) {
        this.item = nfcResultItem;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.setNfcResultEnabled(item, dialogInterface, which);
    }
}
