/*
 * Long-click listener that passes the owning card, the card, the item and the view to
 * UnofficialCard.ItemAdapter.Companion.onViewLongClick. That boolean tells Android whether the
 * long click was consumed.
 */
package com.miui.antivirus.activity;

import android.view.View;

public final class LongClickAdapter implements View.OnLongClickListener {
   public final UnofficialCard card;
   public final AppItemInfo item;
   public final UnofficialCard owner;

   public LongClickAdapter(UnofficialCard owner, UnofficialCard card, AppItemInfo item) {
      this.owner = owner;
      this.card = card;
      this.item = item;
   }

   @Override
   public final boolean onLongClick(View view) {
      return UnofficialCard.ItemAdapter.Companion.onViewLongClick(this.owner, this.card, this.item, view);
   }
}
