/*
 * Click listener that CardItem's binding puts on a card's positive button. A click passes the
 * owning card, the bound card and the view to CardItem.onCardClick, which runs the owner's action.
 */
package com.miui.antivirus.activity;

import android.view.View;

public final class CardActionClickListener implements View.OnClickListener {
    public final CardItem card;
    public final CardItem clickedCard;

    public CardActionClickListener(CardItem cardItem, CardItem cardItem2) {
        this.card = cardItem;
        this.clickedCard = cardItem2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CardItem.onCardClick(this.card, this.clickedCard, view);
    }
}
