package com.miui.soltezo.windowmanager.newbox;

import com.miui.soltezo.customview.VoiceChangerView;

/**
 * On back click, hands the stored main view and the row index given at construction to
 * GameToolboxMainView.onVoiceChangeDismiss.
 */
public final class GameToolboxCallback implements VoiceChangerView.BackClickListener {
    public final GameToolboxMainView mainView;
    public final int index;

    public GameToolboxCallback(GameToolboxMainView mainView, int index) {
        this.mainView = mainView;
        this.index = index;
    }

    @Override
    public final void onBackClick() {
        this.mainView.onVoiceChangeDismiss(this.index);
    }
}
