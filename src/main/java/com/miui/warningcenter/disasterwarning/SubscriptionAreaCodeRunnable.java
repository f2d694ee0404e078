/*
 * Runnable that carries an AreaCodeResult to the subscription fragment. Its run method passes both
 * to the fragment's static dispatchAreaResult, so a result obtained elsewhere is handled on
 * whichever thread or queue runs it.
 */
package com.miui.warningcenter.disasterwarning;

import com.miui.earthquakewarning.model.AreaCodeResult;

public final class SubscriptionAreaCodeRunnable implements Runnable {
    public final WarningCenterDisasterSubscribeAreaActivity.SubscriptionFragment fragment;
    public final AreaCodeResult areaCodeResult;

    public SubscriptionAreaCodeRunnable(WarningCenterDisasterSubscribeAreaActivity.SubscriptionFragment fragment, AreaCodeResult areaCodeResult) {
        this.fragment = fragment;
        this.areaCodeResult = areaCodeResult;
    }

    @Override
    public final void run() {
        WarningCenterDisasterSubscribeAreaActivity.SubscriptionFragment.dispatchAreaResult(fragment, areaCodeResult);
    }
}
