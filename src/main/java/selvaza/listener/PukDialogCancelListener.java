/*
 * A stateless dialog click listener that forwards the dialog and button index to
 * SelvaZaPinActivity.onPukDialogCancel.
 */
package selvaza.listener;

import android.content.DialogInterface;

import com.miui.selvaza.activity.SelvaZaPinActivity;

public final class PukDialogCancelListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        SelvaZaPinActivity.onPukDialogCancel(dialogInterface, i);
    }
}
