/*
 * A stateless dialog click listener that forwards the dialog and button index to
 * SelvaZaDoneActivity.onDoneClick.
 */
package selvaza.listener;

import android.content.DialogInterface;

import com.miui.selvaza.activity.SelvaZaDoneActivity;

public final class SelvaZaDoneDialogClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        SelvaZaDoneActivity.onDoneClick(dialogInterface, i);
    }
}
