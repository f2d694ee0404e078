/*
 * A dismiss listener that calls SelvaZaDoneActivity.onDialogCancelled with the bound activity. It
 * runs on any dismissal of the dialog, not only on a cancel.
 */
package selvaza.listener;

import android.content.DialogInterface;

import com.miui.selvaza.activity.SelvaZaDoneActivity;

public final class SelvaZaDoneDismissListener implements DialogInterface.OnDismissListener {
    public final SelvaZaDoneActivity activity;

    public SelvaZaDoneDismissListener(SelvaZaDoneActivity selvaZaDoneActivity) {
        this.activity = selvaZaDoneActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        SelvaZaDoneActivity.onDialogCancelled(this.activity, dialogInterface);
    }
}
