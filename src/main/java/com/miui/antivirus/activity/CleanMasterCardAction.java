/*
 * Stateless card action: it casts its arguments to the card and the clicked view and returns
 * VirusScanViewModel.onCleanMasterBridge's result.
 */
package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function2;
import android.view.View;

public final class CleanMasterCardAction implements Function2 {
    @Override
    public final Object invoke(Object factory, Object view) {
        return VirusScanViewModel.onCleanMasterBridge((AppItemFactory) factory, (View) view);
    }
}
