/*
 * Function0 that, when invoked, returns whatever titleViewOf() gives on the AiHelperView it was
 * built with.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;

public final class GameAIProviderFour implements Function0 {
    public final AiHelperView source;

    public GameAIProviderFour(AiHelperView source) {
        this.source = source;
    }

    @Override
    public final Object invoke() {
        return source.titleViewOf();
    }
}
