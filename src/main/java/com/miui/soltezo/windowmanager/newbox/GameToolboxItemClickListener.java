package com.miui.soltezo.windowmanager.newbox;

import android.view.View;

/**
 * Passes each clicked view to GameToolboxMainView.dismissMoreTools, together with the main view
 * given at construction.
 */
public final class GameToolboxItemClickListener implements GameToolboxMainView.ClickCallback {
    public final GameToolboxMainView mainView;

    public GameToolboxItemClickListener(GameToolboxMainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public final void onClick(View view) {
        this.mainView.dismissMoreTools(view);
    }
}
