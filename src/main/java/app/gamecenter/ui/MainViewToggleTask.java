/*
 * Runnable holding a flag and a main view. When run, it calls DataCallback.showEmptyStateBridge
 * with both, so the empty-state change can be posted.
 */
package app.gamecenter.ui;

import com.miui.gamecenter.ui.GameCenterMainView;

public final class MainViewToggleTask implements Runnable {
    public final boolean flag;
    public final GameCenterMainView mainView;

    public MainViewToggleTask(boolean flag, GameCenterMainView mainView) {
        this.flag = flag;
        this.mainView = mainView;
    }

    @Override
    public final void run() {
        GameCenterMainView.DataCallback.showEmptyStateBridge(flag, mainView);
    }
}
