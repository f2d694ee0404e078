/*
 * A dialog click listener that calls onCancelClick on the SuccessDialogActivity given at
 * construction, passing the dialog and button index. The target is an instance method, not a
 * static helper.
 */
package selvaza.listener;

import android.content.DialogInterface;

import com.miui.selvaza.activity.SuccessDialogActivity;

public final class SuccessDialogCancelListener implements DialogInterface.OnClickListener {
    public final SuccessDialogActivity activity;

    public SuccessDialogCancelListener(SuccessDialogActivity successDialogActivity) {
        this.activity = successDialogActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onCancelClick(dialogInterface, i);
    }
}
