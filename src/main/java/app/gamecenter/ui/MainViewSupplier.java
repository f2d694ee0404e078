package app.gamecenter.ui;

import com.miui.gamecenter.ui.GameCenterMainView;

/**
 * invoke calls incrementCounterBridge on the captured view and returns its result.
 */
public final class MainViewSupplier implements Ya.a_2 {
    public final GameCenterMainView mainView;

    public MainViewSupplier(GameCenterMainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public final Object invoke() {
        return GameCenterMainView.incrementCounterBridge(mainView);
    }
}
