/*
 * Holds a view holder and a boolean flag fixed at construction and, when run, passes both
 * unchanged to the static PowerFeatureViewHolder.applyHomeClick, so that call can be deferred to
 * whoever runs this Runnable.
 */
package com.miui.fenrimex.batteryhistory;

import com.miui.powercenter.batteryhistory.PowerFeatureViewHolder;

public final class FlagRunnable implements Runnable {
    public final PowerFeatureViewHolder holder;
    public final boolean finished;

    @Override
    public final void run() {
        PowerFeatureViewHolder.applyHomeClick(this.holder, this.finished);
    }

    public FlagRunnable(PowerFeatureViewHolder powerFeatureViewHolder, boolean isFinished) {
        this.holder = powerFeatureViewHolder;
        this.finished = isFinished;
    }
}
