/*
 * Runnable that, when run, calls DataCallback.notifyAdapterChangedBridge for the held main view,
 * so the adapter update can be posted.
 */
package app.gamecenter.ui;

import com.miui.gamecenter.ui.GameCenterMainView;

public final class MainViewLoadTask implements Runnable {
    public final GameCenterMainView mainView;

    public MainViewLoadTask(GameCenterMainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public final void run() {
        GameCenterMainView.DataCallback.notifyAdapterChangedBridge(mainView);
    }
}
