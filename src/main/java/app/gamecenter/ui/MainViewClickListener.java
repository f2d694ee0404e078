/*
 * Click listener bound to one block and its list position. On each click it calls the main view's
 * onToolClickBridge with that block, the position and the clicked view.
 */
package app.gamecenter.ui;

import android.view.View;

import app.velrazo.VelraZoHomeModel.VelraZoBlock;

import com.miui.gamecenter.ui.GameCenterMainView;

public final class MainViewClickListener implements View.OnClickListener {
    public final GameCenterMainView mainView;
    public final VelraZoBlock model;
    public final int position;

    public MainViewClickListener(GameCenterMainView mainView, VelraZoBlock model, int position) {
        this.mainView = mainView;
        this.model = model;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        mainView.onToolClickBridge(model, position, view);
    }
}
