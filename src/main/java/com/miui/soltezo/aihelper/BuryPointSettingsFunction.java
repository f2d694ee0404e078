/*
 * Kotlin no-argument function that captures a GameAISettingsDTO and returns
 * GameToolBox2BuryPoint.trackSettingsEvent for it on each invoke.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;

public final class BuryPointSettingsFunction implements Function0 {
    public final GameAISettingsDTO settings;

    public BuryPointSettingsFunction(GameAISettingsDTO settings) {
        this.settings = settings;
    }

    @Override
    public final Object invoke() {
        return GameToolBox2BuryPoint.trackSettingsEvent(this.settings);
    }
}
