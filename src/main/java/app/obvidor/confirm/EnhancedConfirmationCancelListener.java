/*
 * Adapter that forwards a dialog's cancel event, along with the cancelled dialog, to
 * onCancelDialog on the activity given at construction.
 */
package app.obvidor.confirm;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import com.miui.obvidor.EnhancedConfirmationDialogActivity;

public final class EnhancedConfirmationCancelListener implements OnCancelListener {
    /**
     * Set once in the constructor and never checked, so a null activity fails only when a cancel
     * actually fires.
     */
    public final EnhancedConfirmationDialogActivity activity;

    public EnhancedConfirmationCancelListener(final EnhancedConfirmationDialogActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(final DialogInterface dialogInterface) {
        this.activity.onCancelDialog(dialogInterface);
    }
}
