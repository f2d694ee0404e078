/*
 * Runnable that, when run, tells the captured SubscriptionViewModel to reload its subscribed
 * areas.
 */
package com.miui.warningcenter.disasterwarning;

public final class ViewModelRunnable implements Runnable {

    public final SubscriptionViewModel viewModel;


    public ViewModelRunnable(SubscriptionViewModel subscriptionViewModel) {
        viewModel = subscriptionViewModel;
    }

    @Override
    public final void run() {
        viewModel.doReloadSubscribedAreas();
    }

}
