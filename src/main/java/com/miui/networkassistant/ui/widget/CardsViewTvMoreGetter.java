/*
 * A no-argument function returning CardsView.findTvMore's result, calling it anew on every invoke
 * rather than caching it.
 */
package com.miui.networkassistant.ui.widget;

import functions.NoArgFunction;

public final class CardsViewTvMoreGetter implements NoArgFunction {
    public final CardsView cardsView;

    public CardsViewTvMoreGetter(CardsView cardsView) {
        this.cardsView = cardsView;
    }

    @Override
    public final Object invoke() {
        return cardsView.findTvMore();
    }
}
