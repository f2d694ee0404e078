package com.miui.soltezo.windowmanager.newbox;

import com.miui.gamebooster.windowmanager.newbox.OptionPageView;
import android.view.View;

/**
 * Passes the clicked card on to GameToolboxMainView.dispatchOptionPage, along with the main view
 * and the option page given at construction.
 */
public final class GameToolboxCardClickListener implements GameToolboxMainView.ClickCallback {
    public final GameToolboxMainView f$0;
    public final OptionPageView f$1;

    public GameToolboxCardClickListener(GameToolboxMainView gameToolboxMainView, OptionPageView optionPageView) {
        this.f$0 = gameToolboxMainView;
        this.f$1 = optionPageView;
    }

    @Override
    public final void onClick(View view) {
        (this.f$0).dismissOptionPage(this.f$1, view);
    }
}
