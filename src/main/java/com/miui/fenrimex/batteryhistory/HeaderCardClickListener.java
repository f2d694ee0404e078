/*
 * Routes a click on any view to PowerMainTitleViewHolder.callOnStatusClicked, along with the
 * header card captured at construction.
 */
package com.miui.fenrimex.batteryhistory;

import android.view.View;

public final class HeaderCardClickListener implements View.OnClickListener {
    public final PowerMainTitleViewHolder headerCard;

    public HeaderCardClickListener(PowerMainTitleViewHolder headerCard) {
        this.headerCard = headerCard;
    }

    @Override
    public final void onClick(View view) {
        PowerMainTitleViewHolder.callOnStatusClicked(headerCard, view);
    }
}
