/*
 * A no-argument function returning CardsView.findRvGrid's result, calling it anew on every invoke
 * rather than caching it.
 */
package com.miui.networkassistant.ui.widget;

import functions.NoArgFunction;

public final class CardsViewRvGridGetter implements NoArgFunction {
    public final CardsView cardsView;

    public CardsViewRvGridGetter(CardsView cardsView) {
        this.cardsView = cardsView;
    }

    @Override
    public final Object invoke() {
        return cardsView.findRvGrid();
    }
}
