/*
 * Runnable that, when run, calls DataCallback.hideContentPanelBridge on the held main view, so
 * hiding the panel can be posted.
 */
package app.gamecenter.ui;

import com.miui.gamecenter.ui.GameCenterMainView;

public final class MainViewRefreshTask implements Runnable {
    public final GameCenterMainView mainView;

    public MainViewRefreshTask(GameCenterMainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public final void run() {
        GameCenterMainView.DataCallback.hideContentPanelBridge(mainView);
    }
}
