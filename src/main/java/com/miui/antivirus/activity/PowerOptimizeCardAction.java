package com.miui.antivirus.activity;

import android.view.View;

/**
 * Stateless action that casts its arguments to AppItemFactory and View for onPowerOptimizeBridge.
 */
public final class PowerOptimizeCardAction implements Ya.p_2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return VirusScanViewModel.onPowerOptimizeBridge((AppItemFactory) obj, (View) obj2);
    }
}
