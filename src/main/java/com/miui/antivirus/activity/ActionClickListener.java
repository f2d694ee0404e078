package com.miui.antivirus.activity;

import android.view.View;

/**
 * Sends item clicks to VirusCard.VirusItemHandler.onItemClick with the holder, item and handler
 * fixed at creation.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final VirusCard holder;
    public final VirusCard item;
    public final AppItemInfo actionHandler;

    public ActionClickListener(VirusCard holder, VirusCard item, AppItemInfo actionHandler) {
        this.holder = holder;
        this.item = item;
        this.actionHandler = actionHandler;
    }

    @Override
    public final void onClick(View view) {
        VirusCard.VirusItemHandler.onItemClick(this.holder, this.item, this.actionHandler, view);
    }
}
