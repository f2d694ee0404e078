/*
 * Stateless card action that returns VirusScanViewModel.onAppManageBridge's result for the card
 * and view it is given.
 */
package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function2;
import android.view.View;

public final class ScanItemSummaryHandler implements Function2 {
    @Override
    public final Object invoke(Object factory, Object view) {
        return VirusScanViewModel.onAppManageBridge((AppItemFactory) factory, (View) view);
    }
}
