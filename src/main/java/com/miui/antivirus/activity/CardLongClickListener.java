/*
 * Long-click listener that passes the holder, item and handler fixed at creation, plus the view,
 * to VirusCard.VirusItemHandler.onLongClick. Its boolean result tells Android whether the long
 * click was consumed.
 */
package com.miui.antivirus.activity;

import android.view.View;

public final class CardLongClickListener implements View.OnLongClickListener {
    public final VirusCard holder;
    public final VirusCard item;
    public final AppItemInfo actionHandler;

    public CardLongClickListener(VirusCard holder, VirusCard item, AppItemInfo actionHandler) {
        this.holder = holder;
        this.item = item;
        this.actionHandler = actionHandler;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        return VirusCard.VirusItemHandler.onLongClick(this.holder, this.item, this.actionHandler, view);
    }
}
