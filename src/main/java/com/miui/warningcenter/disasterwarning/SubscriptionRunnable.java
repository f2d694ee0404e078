/*
 * Runnable that, when run, asks the given SubscriptionViewModel to reload search results for the
 * area name captured at construction.
 */
package com.miui.warningcenter.disasterwarning;

public final class SubscriptionRunnable implements Runnable {

    public final SubscriptionViewModel viewModel;
    public final String areaName;


    public SubscriptionRunnable(SubscriptionViewModel subscriptionViewModel, String s) {
        viewModel = subscriptionViewModel;
        areaName = s;
    }

    @Override
    public final void run() {
        viewModel.doReloadSearchResult(areaName);
    }

}
