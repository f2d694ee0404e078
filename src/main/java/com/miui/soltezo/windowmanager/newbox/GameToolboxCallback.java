package com.miui.soltezo.windowmanager.newbox;

import com.miui.soltezo.customview.VoiceChangerView;

/**
 * On back click, hands the stored main view and the int given at construction to
 * GameToolboxMainView.dispatchVoiceDismiss.
 */
public final class GameToolboxCallback implements VoiceChangerView.BackClickListener {
    public final GameToolboxMainView f$0;
    public final int f$1;

    public GameToolboxCallback(GameToolboxMainView gameToolboxMainView, int i) {
        this.f$0 = gameToolboxMainView;
        this.f$1 = i;
    }

    @Override
    public final void onBackClick() {
        (this.f$0).onVoiceChangeDismiss(this.f$1);
    }
}
