/*
 * Wraps BhCopyListIem.firstLazyValue as a no-argument function; each invoke calls the owner again.
 */
package com.miui.networkassistant.ui.view;

import functions.NoArgFunction;

public final class BhCopyListIemSupplierOne implements NoArgFunction {
    public final BhCopyListIem owner;

    public BhCopyListIemSupplierOne(BhCopyListIem owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return this.owner.firstLazyValue();
    }
}
