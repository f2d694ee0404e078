package com.miui.antivirus.activity;

import android.view.View;

/**
 * Sends item clicks to the holder's onVirusClicked with the item and handler fixed at creation.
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
        this.holder.getOnVirusClicked().invoke(this.item, view, this.actionHandler);
    }
}
