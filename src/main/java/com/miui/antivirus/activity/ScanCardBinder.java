/*
 * Card action bound to a view model and a scan-type holder. invoke casts its arguments to the card
 * and the view, passes them with the holder to onSafePayTapped, and always returns Unit.
 */
package com.miui.antivirus.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import android.view.View;

public final class ScanCardBinder implements Function2 {
    public final VirusScanViewModel viewModel;
    public final ScanTypeMarker holder;

    public ScanCardBinder(VirusScanViewModel viewModel, ScanTypeMarker holder) {
        this.viewModel = viewModel;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        viewModel.onSafePayTapped(holder, (AppItemFactory) p1, (View) p2);
        return Unit.INSTANCE;
    }
}
