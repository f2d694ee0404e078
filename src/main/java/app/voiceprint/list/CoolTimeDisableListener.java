/*
 * Callback that, when fired, passes the captured row holder to
 * VoiceprintItemDelegate.onCoolTimeTouch, which may show the voiceprint guide.
 */
package app.voiceprint.list;

import com.miui.gamebooster.customview.Callback;

import soltezo.ui.ItemViewHolder;

public final class CoolTimeDisableListener implements Callback {
    public final ItemViewHolder holder;

    public CoolTimeDisableListener(ItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onAction() {
        VoiceprintItemDelegate.onCoolTimeTouch(this.holder);
    }
}
