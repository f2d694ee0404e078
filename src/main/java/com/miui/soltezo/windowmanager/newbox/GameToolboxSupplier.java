/*
 * Adapts GameToolboxMainView.dispatchAiHelper to a Kotlin no-argument function, so invoking it
 * calls that method with the AiHelperView given at construction and returns its Unit result.
 */
package com.miui.soltezo.windowmanager.newbox;

import com.miui.soltezo.aihelper.AiHelperView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class GameToolboxSupplier implements Function0<Unit> {
    public final GameToolboxMainView mainView;
    public final AiHelperView aiHelperView;

    public GameToolboxSupplier(GameToolboxMainView mainView, AiHelperView aiHelperView) {
        this.mainView = mainView;
        this.aiHelperView = aiHelperView;
    }

    @Override
    public final Unit invoke() {
        return (this.mainView).dispatchAiHelper(this.aiHelperView);
    }
}
