package com.miui.soltezo.windowmanager.newbox;

import android.view.View;

/**
 * Passes each clicked view to GameToolboxMainView.dispatchMoreTools, together with the main view
 * given at construction.
 */
public final class GameToolboxItemClickListener implements GameToolboxMainView.ClickCallback {
    public final GameToolboxMainView f$0;

    public GameToolboxItemClickListener(GameToolboxMainView gameToolboxMainView) {
        this.f$0 = gameToolboxMainView;
    }

    @Override
    public final void onClick(View view) {
        (this.f$0).dismissMoreTools(view);
    }
}
