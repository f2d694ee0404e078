package com.miui.soltezo.windowmanager.newbox;

import com.miui.soltezo.aihelper.AiHelperView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Each invoke runs GameToolboxMainView.dispatchAiHelper with the stored main view and helper view,
 * and returns its result.
 */
public final class GameToolboxSupplier implements Function0<Unit> {
    public final GameToolboxMainView f$0;
    public final AiHelperView f$1;

    public GameToolboxSupplier(GameToolboxMainView gameToolboxMainView, AiHelperView aiHelperView) {
        this.f$0 = gameToolboxMainView;
        this.f$1 = aiHelperView;
    }

    @Override
    public final Unit invoke() {
        return (this.f$0).dispatchAiHelper(this.f$1);
    }
}
