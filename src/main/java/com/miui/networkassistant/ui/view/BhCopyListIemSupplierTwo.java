/*
 * Wraps BhCopyListIem.secondLazyValue as a no-argument function; each invoke calls the owner
 * again.
 */
package com.miui.networkassistant.ui.view;

import functions.NoArgFunction;

public final class BhCopyListIemSupplierTwo implements NoArgFunction {
    public final BhCopyListIem owner;

    public BhCopyListIemSupplierTwo(BhCopyListIem owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return this.owner.secondLazyValue();
    }
}
