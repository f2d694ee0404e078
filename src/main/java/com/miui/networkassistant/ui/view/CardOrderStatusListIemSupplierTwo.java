/*
 * Exposes CardOrderStatusListIem.secondLazyValue as a no-argument function; each invoke delegates
 * to the owner and returns its result.
 */
package com.miui.networkassistant.ui.view;

import functions.NoArgFunction;

public final class CardOrderStatusListIemSupplierTwo implements NoArgFunction {
    public final CardOrderStatusListIem owner;

    public CardOrderStatusListIemSupplierTwo(CardOrderStatusListIem owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return this.owner.secondLazyValue();
    }
}
