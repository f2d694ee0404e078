/*
 * Exposes CardOrderStatusListIem.firstLazyValue as a no-argument function; each invoke delegates
 * to the owner and returns its result.
 */
package com.miui.networkassistant.ui.view;

import functions.NoArgFunction;

public final class CardOrderStatusListIemSupplierOne implements NoArgFunction {
    public final CardOrderStatusListIem owner;

    public CardOrderStatusListIemSupplierOne(CardOrderStatusListIem owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return this.owner.firstLazyValue();
    }
}
