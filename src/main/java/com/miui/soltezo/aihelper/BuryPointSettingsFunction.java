package com.miui.soltezo.aihelper;

/**
 * Captures settings so trackSettingsEvent runs only when this is invoked.
 */
public final class BuryPointSettingsFunction implements Ya.a_2 {
    public final GameAISettingsDTO settings;

    public BuryPointSettingsFunction(GameAISettingsDTO settings) {
        this.settings = settings;
    }

    @Override
    public final Object invoke() {
        return GameToolBox2BuryPoint.trackSettingsEvent(this.settings);
    }
}
