/*
 * Positive-button handler for the voice print confirmation dialog. It holds the caller's
 * VoicePrintCallback and routes each click to DenoiseSupport.onConfirmClick, which reports true.
 */
package conversation;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final DenoiseSupport.VoicePrintCallback listener;

    public ConfirmClickListener(DenoiseSupport.VoicePrintCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DenoiseSupport.onConfirmClick(listener, dialog, which);
    }
}
