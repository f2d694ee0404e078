/*
 * Dismiss handler for the voice print confirmation dialog. It forwards to
 * DenoiseSupport.onDialogDismissed, whose body is empty.
 */
package conversation;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {
        DenoiseSupport.onDialogDismissed(dialog);
    }
}
