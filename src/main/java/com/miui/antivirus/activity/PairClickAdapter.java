/*
 * Click listener that hands the two stored VirusCard references and the clicked view to
 * VirusCard.onActionClick.
 */
package com.miui.antivirus.activity;

import android.view.View;

public final class PairClickAdapter implements View.OnClickListener {
   public final VirusCard owner;
   public final VirusCard card;

   public PairClickAdapter(VirusCard owner, VirusCard card) {
      this.owner = owner;
      this.card = card;
   }

   @Override
   public final void onClick(View view) {
      VirusCard.onActionClick(this.owner, this.card, view);
   }
}
