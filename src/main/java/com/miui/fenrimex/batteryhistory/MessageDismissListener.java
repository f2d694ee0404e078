/*
 * Answers MessageView's c_2 callback a() by calling PowerMainTitleViewHolder.callOpenChargeFeature
 * on the header card given at construction.
 */
package com.miui.fenrimex.batteryhistory;

import miuix.miuixbasewidget.widget.MessageView;

public final class MessageDismissListener implements MessageView.c_2 {
    public final PowerMainTitleViewHolder headerCard;

    public MessageDismissListener(PowerMainTitleViewHolder headerCard) {
        this.headerCard = headerCard;
    }

    @Override
    public final void a() {
        PowerMainTitleViewHolder.callOpenChargeFeature(headerCard);
    }
}
