package app.gamecenter.ui;

import kotlin.jvm.functions.Function2;
import com.miui.gamecenter.ui.GameCenterMainView;

/**
 * The first argument must be an Integer or null, otherwise the cast throws. The pair goes to
 * reportContentClickBridge.
 */
public final class MainViewPairInvoker implements Function2 {
    @Override
    public final Object invoke(Object first, Object second) {
        return GameCenterMainView.reportContentClickBridge((Integer) first, second);
    }
}
