/*
 * Stateless card action: it casts its arguments to the card and the clicked view and returns
 * VirusScanViewModel.onPowerOptimizeBridge's result.
 */
package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function2;
import android.view.View;

public final class PowerOptimizeCardAction implements Function2 {
    @Override
    public final Object invoke(Object factory, Object view) {
        return VirusScanViewModel.onPowerOptimizeBridge((AppItemFactory) factory, (View) view);
    }
}
