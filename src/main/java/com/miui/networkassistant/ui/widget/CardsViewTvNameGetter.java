/*
 * A no-argument function returning CardsView.findTvName's result, calling it anew on every invoke
 * rather than caching it.
 */
package com.miui.networkassistant.ui.widget;

import functions.NoArgFunction;

public final class CardsViewTvNameGetter implements NoArgFunction {
    public final CardsView cardsView;

    public CardsViewTvNameGetter(CardsView cardsView) {
        this.cardsView = cardsView;
    }

    @Override
    public final Object invoke() {
        return cardsView.findTvName();
    }
}
