/*
 * Kotlin two-argument function that forwards both arguments to
 * GameCenterMainView.reportInstallClickBridge and returns Unit, keeping no state of its own.
 */
package app.gamecenter.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import com.miui.gamecenter.ui.GameCenterMainView;

public final class MainViewSecondPairInvoker implements Function2<Integer, Object, Unit> {
    @Override
    public final Unit invoke(Integer first, Object second) {
        GameCenterMainView.reportInstallClickBridge(first, second);
        return Unit.INSTANCE;
    }
}
