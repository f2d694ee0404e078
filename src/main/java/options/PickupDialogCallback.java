/*
 * Carries the view, the chosen item and the conversation info captured when the dialog opened, and
 * passes them with the user's answer to PickupView's result handler.
 */
package options;

import app.effect.model.AdapterItem;
import com.miui.soltezo.beauty.conversation.view.PickupView;
import conversation.ConversationInfo;
import conversation.DenoiseSupport;

/**
 * Answer of the voice-print confirm dialog that PickupView shows for the voice-print mode: Yes
 * applies the chosen mode and closes the box, No leaves everything as it was.
 */
public final class PickupDialogCallback implements DenoiseSupport.VoicePrintCallback {
    private final PickupView view;
    private final AdapterItem selectedItem;
    private final ConversationInfo convInfo;

    public PickupDialogCallback(PickupView view, AdapterItem selectedItem, ConversationInfo convInfo) {
        this.view = view;
        this.selectedItem = selectedItem;
        this.convInfo = convInfo;
    }

    @Override
    public void onChoice(boolean confirmed) {
        // The answer is passed on unchanged. What it does is decided only in
        // PickupView.onPickupDialogResult, using the values captured at construction.
        PickupView.onPickupDialogResult(this.view, this.selectedItem, this.convInfo, confirmed);
    }
}
