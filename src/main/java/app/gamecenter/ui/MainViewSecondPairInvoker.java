package app.gamecenter.ui;

import com.miui.gamecenter.ui.GameCenterMainView;

/**
 * The first argument must be an Integer or null, otherwise the cast throws. The pair goes to
 * reportInstallClickBridge.
 */
public final class MainViewSecondPairInvoker implements Ya.p_2 {
    @Override
    public final Object invoke(Object first, Object second) {
        return GameCenterMainView.reportInstallClickBridge((Integer) first, second);
    }
}
