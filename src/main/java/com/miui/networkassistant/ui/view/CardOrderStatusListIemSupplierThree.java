/*
 * Exposes CardOrderStatusListIem.thirdLazyValue as a no-argument function; each invoke delegates
 * to the owner and returns its result.
 */
package com.miui.networkassistant.ui.view;

import functions.NoArgFunction;

public final class CardOrderStatusListIemSupplierThree implements NoArgFunction {
    public final CardOrderStatusListIem owner;

    public CardOrderStatusListIemSupplierThree(CardOrderStatusListIem owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return this.owner.thirdLazyValue();
    }
}
