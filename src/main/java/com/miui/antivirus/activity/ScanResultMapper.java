/*
 * Two-argument function that casts its arguments to a DialogListBinding and a VirusCard, passes
 * them with the stored card to VirusCard.createCardHolder, and returns Unit.
 */
package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function2;
import app.binding.DialogListBinding;
import kotlin.Unit;

public final class ScanResultMapper implements Function2 {
   public final VirusCard card;

   public ScanResultMapper(VirusCard card) {
      this.card = card;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      VirusCard.createCardHolder(this.card, (DialogListBinding) first, (VirusCard) second);
      return Unit.INSTANCE;
   }
}
