/*
 * Forwards every frame of a ValueAnimator to CardsView.onExpandAnimationUpdate, together with the
 * three card holders captured at construction.
 */
package com.miui.networkassistant.ui.widget;

import holders.CardHolder;

import android.animation.ValueAnimator;

public final class CardsViewAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CardsView cardsView;
    public final CardHolder cardOne;
    public final CardHolder cardTwo;
    public final CardHolder cardThree;

    public CardsViewAnimatorUpdateListener(CardsView cardsView, CardHolder cardOne, CardHolder cardTwo, CardHolder cardThree) {
        this.cardsView = cardsView;
        this.cardOne = cardOne;
        this.cardTwo = cardTwo;
        this.cardThree = cardThree;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator va) {
        // Called on each animator tick, and the same three holders are passed every time.
        cardsView.onExpandAnimationUpdate(cardOne, cardTwo, cardThree, va);
    }

}
