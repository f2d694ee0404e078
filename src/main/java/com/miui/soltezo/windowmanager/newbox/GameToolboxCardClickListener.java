package com.miui.soltezo.windowmanager.newbox;

import com.miui.gamebooster.windowmanager.newbox.OptionPageView;
import android.view.View;

/**
 * Passes the clicked card on to GameToolboxMainView.dismissOptionPage, along with the main view
 * and the option page given at construction.
 */
public final class GameToolboxCardClickListener implements GameToolboxMainView.ClickCallback {
    public final GameToolboxMainView mainView;
    public final OptionPageView optionPage;

    public GameToolboxCardClickListener(GameToolboxMainView mainView, OptionPageView optionPage) {
        this.mainView = mainView;
        this.optionPage = optionPage;
    }

    @Override
    public final void onClick(View view) {
        this.mainView.dismissOptionPage(this.optionPage, view);
    }
}
