/*
 * Runnable holding a main view and a home model. When run, it passes both to
 * HomeModelCallback.loadToolsImageBridge so the image load can be posted.
 */
package app.gamecenter.ui;

import app.velrazo.VelraZoHomeModel;

import com.miui.gamecenter.ui.GameCenterMainView;

public final class MainViewDataTask implements Runnable {
    public final GameCenterMainView mainView;
    public final VelraZoHomeModel data;

    public MainViewDataTask(GameCenterMainView mainView, VelraZoHomeModel data) {
        this.mainView = mainView;
        this.data = data;
    }

    @Override
    public final void run() {
        GameCenterMainView.HomeModelCallback.loadToolsImageBridge(mainView, data);
    }
}
