/*
 * Routes every click to CardBannerPreference.onBannerClick with the clicked view, keeping the
 * preference as a final reference.
 */
package com.miui.networkassistant.ui.view;

import android.view.View;

public final class CardBannerPreferenceClickListener implements View.OnClickListener {
    public final CardBannerPreference owner;

    public CardBannerPreferenceClickListener(CardBannerPreference owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.onBannerClick(view);
    }
}
