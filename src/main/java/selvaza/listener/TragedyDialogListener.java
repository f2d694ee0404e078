/*
 * A dialog click listener holding one SelvaZaPinActivity. Each click hands that activity, the
 * dialog and the button index to the static onTragedyDialogClick.
 */
package selvaza.listener;

import android.content.DialogInterface;

import com.miui.selvaza.activity.SelvaZaPinActivity;

public final class TragedyDialogListener implements DialogInterface.OnClickListener {
    public final SelvaZaPinActivity activity;

    public TragedyDialogListener(SelvaZaPinActivity selvaZaPinActivity) {
        this.activity = selvaZaPinActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        SelvaZaPinActivity.onTragedyDialogClick(this.activity, dialogInterface, i);
    }
}
