/*
 * One-argument function bound to a view model. invoke passes the card to dismissCard and always
 * returns Unit.
 */
package com.miui.antivirus.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ScanItemMapper implements Function1 {
    public final VirusScanViewModel viewModel;

    public ScanItemMapper(VirusScanViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        viewModel.dismissCard((AppItemFactory) obj);
        return Unit.INSTANCE;
    }
}
