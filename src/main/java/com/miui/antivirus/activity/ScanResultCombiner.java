/*
 * Two-argument function that casts its arguments to a ListPanelBinding and an UnofficialCard,
 * calls bindCardHolder on the stored card, and returns Unit.
 */
package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function2;
import app.binding.ListPanelBinding;
import kotlin.Unit;

public final class ScanResultCombiner implements Function2 {
   public final UnofficialCard card;

   public ScanResultCombiner(UnofficialCard card) {
      this.card = card;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      this.card.bindCardHolder((ListPanelBinding) first, (UnofficialCard) second);
      return Unit.INSTANCE;
   }
}
