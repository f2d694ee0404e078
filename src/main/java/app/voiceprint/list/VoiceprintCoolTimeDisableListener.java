/*
 * Callback that, when fired, passes the captured row holder to
 * VoiceprintItemWithTouchGuard.refreshHintIfNeeded, which may show the voiceprint guide.
 */
package app.voiceprint.list;

import com.miui.gamebooster.customview.Callback;

import soltezo.ui.ItemViewHolder;

public final class VoiceprintCoolTimeDisableListener implements Callback {
    public final ItemViewHolder holder;

    public VoiceprintCoolTimeDisableListener(ItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onAction() {
        VoiceprintItemWithTouchGuard.refreshHintIfNeeded(this.holder);
    }
}
