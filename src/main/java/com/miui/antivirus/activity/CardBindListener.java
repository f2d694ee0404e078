/*
 * Bind callback that CardItem.createViewHolder registers. It casts its arguments to the dialog
 * binding and the card, then returns CardItem.bindHolder's result for the owning card.
 */
package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function2;
import app.binding.DialogBinding;

public final class CardBindListener implements Function2 {
    public final CardItem card;

    public CardBindListener(CardItem card) {
        this.card = card;
    }

    @Override
    public final Object invoke(Object binding, Object item) {
        return CardItem.bindHolder(this.card, (DialogBinding) binding, (CardItem) item);
    }
}
