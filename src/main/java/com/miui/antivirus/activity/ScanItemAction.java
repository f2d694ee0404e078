/*
 * Card action bound to one view model. invoke casts its arguments to the card and the view and
 * returns onCardLongPressed's result unchanged.
 */
package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function2;
import android.view.View;

public final class ScanItemAction implements Function2 {
    public final VirusScanViewModel viewModel;

    public ScanItemAction(VirusScanViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object item, Object view) {
        return viewModel.onCardLongPressed((AppItemFactory) item, (View) view);
    }
}
