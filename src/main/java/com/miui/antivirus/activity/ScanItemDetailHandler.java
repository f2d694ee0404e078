/*
 * Stateless card action that returns VirusScanViewModel.onAutoStartBridge's result for the card
 * and view it is given.
 */
package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function2;
import android.view.View;

public final class ScanItemDetailHandler implements Function2 {
    @Override
    public final Object invoke(Object card, Object view) {
        return VirusScanViewModel.onAutoStartBridge((AppItemFactory) card, (View) view);
    }
}
