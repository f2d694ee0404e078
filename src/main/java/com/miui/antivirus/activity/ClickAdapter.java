/*
 * Click listener that passes the owning card, the card, the item and the clicked view to
 * UnofficialCard.ItemAdapter.Companion.onViewClick, and holds no other state.
 */
package com.miui.antivirus.activity;

import android.view.View;

public final class ClickAdapter implements View.OnClickListener {
   public final UnofficialCard card;
   public final AppItemInfo item;
   public final UnofficialCard owner;

   public ClickAdapter(UnofficialCard owner, UnofficialCard card, AppItemInfo item) {
      this.owner = owner;
      this.card = card;
      this.item = item;
   }

   @Override
   public final void onClick(View view) {
      UnofficialCard.ItemAdapter.Companion.onViewClick(this.owner, this.card, this.item, view);
   }
}
