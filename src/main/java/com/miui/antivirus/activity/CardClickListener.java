/*
 * Click listener that passes the holder and item fixed at creation, plus the clicked view, to
 * VirusCard.onIgnoreClick.
 */
package com.miui.antivirus.activity;

import android.view.View;

public final class CardClickListener implements View.OnClickListener {
    public final VirusCard holder;
    public final VirusCard item;

    public CardClickListener(VirusCard holder, VirusCard item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        VirusCard.onIgnoreClick(holder, item, view);
    }
}
