/*
 * Runnable holding a position, a main view, a child view and a block model. When run, it passes
 * all four to GameCenterMainView.addToolViewBridge, so adding the tool view can be posted and
 * happen later.
 */
package app.gamecenter.ui;

import android.view.View;

import app.velrazo.VelraZoHomeModel.VelraZoBlock;

import com.miui.gamecenter.ui.GameCenterMainView;

public final class MainViewBindRunnable implements Runnable {
    public final int position;
    public final GameCenterMainView mainView;
    public final View view;
    public final VelraZoBlock model;

    public MainViewBindRunnable(int position, GameCenterMainView mainView, View view, VelraZoBlock model) {
        this.position = position;
        this.mainView = mainView;
        this.view = view;
        this.model = model;
    }

    @Override
    public final void run() {
        GameCenterMainView.addToolViewBridge(position, mainView, view, model);
    }
}
