/*
 * A Runnable that calls BarrageUtils.reportStatus when run, so the call can be handed to anything
 * that accepts a Runnable.
 */
package com.miui.soltezo.utils;

public final class ServiceStartRunnable implements Runnable {
    @Override
    public final void run() {
        BarrageUtils.reportStatus();
    }
}
