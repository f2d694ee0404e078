/*
 * A dialog click listener bound to one SelvaZaDoneActivity that forwards that activity, the dialog
 * and the button index to the static onCancelDialogClick.
 */
package selvaza.listener;

import android.content.DialogInterface;

import com.miui.selvaza.activity.SelvaZaDoneActivity;

public final class SelvaZaDoneDialogActivityClickListener implements DialogInterface.OnClickListener {
    public final SelvaZaDoneActivity activity;

    public SelvaZaDoneDialogActivityClickListener(SelvaZaDoneActivity selvaZaDoneActivity) {
        this.activity = selvaZaDoneActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        SelvaZaDoneActivity.onCancelDialogClick(this.activity, dialogInterface, i);
    }
}
