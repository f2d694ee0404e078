/*
 * A dialog click listener holding an activity and a string fixed at construction. It hands both,
 * with the dialog and button index, to SelvaZaPinActivity.onPukDialogConfirm.
 */
package selvaza.listener;

import android.content.DialogInterface;

import com.miui.selvaza.activity.SelvaZaPinActivity;

public final class PukDialogConfirmListener implements DialogInterface.OnClickListener {
    public final SelvaZaPinActivity activity;
    public final String pin;

    public PukDialogConfirmListener(SelvaZaPinActivity selvaZaPinActivity, String str) {
        this.activity = selvaZaPinActivity;
        this.pin = str;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        SelvaZaPinActivity.onPukDialogConfirm(this.activity, this.pin, dialogInterface, i);
    }
}
