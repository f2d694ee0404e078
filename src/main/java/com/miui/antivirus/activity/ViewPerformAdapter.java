package com.miui.antivirus.activity;

import android.view.View;

/**
 * Forwards the view and arguments to the holder's item-click handler and returns its boolean
 * unchanged.
 */
public final class ViewPerformAdapter implements C.B_2 {
   public final UnofficialCard.Holder holder;

   public ViewPerformAdapter(UnofficialCard.Holder holder) {
      this.holder = holder;
   }

   @Override
   public final boolean perform(View view, C.B_2.a_2 arguments) {
      return UnofficialCard.CardViewHolder.onItemClick(this.holder, view, arguments);
   }
}
