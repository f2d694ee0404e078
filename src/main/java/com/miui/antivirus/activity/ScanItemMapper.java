package com.miui.antivirus.activity;

/**
 * One-argument function that passes an AppItemFactory to dismissCardBridge for the captured view
 * model.
 */
public final class ScanItemMapper implements Ya.l_2 {
    public final VirusScanViewModel viewModel;

    public ScanItemMapper(VirusScanViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        return VirusScanViewModel.dismissCardBridge(viewModel, (AppItemFactory) obj);
    }
}
