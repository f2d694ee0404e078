/*
 * Click listener that ignores the clicked view and always calls onMoreClick on the held CardsView.
 */
package com.miui.networkassistant.ui.widget;

import android.view.View;

public final class CardsViewClickListener implements View.OnClickListener {
    public final CardsView cardsView;

    public CardsViewClickListener(CardsView cardsView) {
        this.cardsView = cardsView;
    }

    @Override
    public final void onClick(View it) {
        cardsView.onMoreClick();
    }

}
