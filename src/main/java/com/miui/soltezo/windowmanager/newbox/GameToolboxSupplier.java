package com.miui.soltezo.windowmanager.newbox;

import com.miui.soltezo.aihelper.AiHelperView;

/**
 * Each invoke runs GameToolboxMainView.dispatchAiHelper with the stored main view and helper view,
 * and returns its result.
 */
public final class GameToolboxSupplier implements functions.NoArgFunction {
    public final GameToolboxMainView f$0;
    public final AiHelperView f$1;

    public GameToolboxSupplier(GameToolboxMainView gameToolboxMainView, AiHelperView aiHelperView) {
        this.f$0 = gameToolboxMainView;
        this.f$1 = aiHelperView;
    }

    @Override
    public final Object invoke() {
        return (this.f$0).dispatchAiHelper(this.f$1);
    }
}
