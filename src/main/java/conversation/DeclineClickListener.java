/*
 * Negative-button handler for the voice print confirmation dialog. It holds the caller's
 * VoicePrintCallback and routes each click to DenoiseSupport.onDeclineClick, which reports false.
 */
package conversation;

import android.content.DialogInterface;

public final class DeclineClickListener implements DialogInterface.OnClickListener {
    public final DenoiseSupport.VoicePrintCallback listener;

    public DeclineClickListener(DenoiseSupport.VoicePrintCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DenoiseSupport.onDeclineClick(listener, dialog, which);
    }
}
