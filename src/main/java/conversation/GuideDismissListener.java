/*
 * Dismiss handler for the vpnr guide dialog. It forwards to DenoiseSupport.onGuideDismissed, whose
 * body is empty.
 */
package conversation;

import android.content.DialogInterface;

public final class GuideDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {
        DenoiseSupport.onGuideDismissed(dialog);
    }
}
