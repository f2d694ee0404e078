/*
 * Kotlin no-argument function that calls incrementCounterBridge on the held main view each time it
 * is invoked, and returns Unit.
 */
package app.gamecenter.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import com.miui.gamecenter.ui.GameCenterMainView;

public final class MainViewSupplier implements Function0<Unit> {
    public final GameCenterMainView mainView;

    public MainViewSupplier(GameCenterMainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public final Unit invoke() {
        mainView.incrementCounterBridge();
        return Unit.INSTANCE;
    }
}
