package com.miui.permcenter;

import functions.NoArgFunction;

/**
 * Stateless. Every invoke returns the result of PackageAddedBroadcastReject.createObserver.
 */
public final class ManagerSupplier implements NoArgFunction {
    public ManagerSupplier() {
    }

    @Override
    public final Object invoke() {
        return PackageAddedBroadcastReject.createObserver();
    }
}
