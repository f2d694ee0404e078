/*
 * Runnable that calls the static AlertActivityViewModel.tick on its stored view model each time it
 * runs.
 */
package com.miui.earthquakewarning.ui;

public final class CountdownTask implements Runnable {
    public final AlertActivityViewModel viewModel;

    public CountdownTask(AlertActivityViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        AlertActivityViewModel.tick(this.viewModel);
    }
}
