package com.miui.antivirus.activity;

import app.binding.DialogListBinding;

/**
 * Keeps the creating card and casts its arguments to DialogListBinding and VirusCard. Any other
 * types throw ClassCastException.
 */
public final class ScanResultMapper implements Ya.p_2 {
   public final VirusCard card;

   public ScanResultMapper(VirusCard card) {
      this.card = card;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      return VirusCard.createCardHolder(this.card, (DialogListBinding) first, (VirusCard) second);
   }
}
