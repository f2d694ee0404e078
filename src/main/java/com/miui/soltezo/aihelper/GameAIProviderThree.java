/*
 * Function0 that, when invoked, returns whatever backBtnOf() gives on the AiHelperView it was
 * built with.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;

public final class GameAIProviderThree implements Function0 {
    public final AiHelperView source;

    public GameAIProviderThree(AiHelperView source) {
        this.source = source;
    }

    @Override
    public final Object invoke() {
        return source.backBtnOf();
    }
}
