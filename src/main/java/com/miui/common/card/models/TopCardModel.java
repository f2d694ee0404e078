/*
 * Card model that only fixes the top spacer layout and carries no data.
 */
package com.miui.common.card.models;

import com.miui.securitycenter.R;

/**
 * The first card of the home list: an empty space as tall as the scan header, which shows
 * through it.
 */
public class TopCardModel extends BaseCardModel {
    public TopCardModel() {
        super(R.layout.common_security_top_card);
    }
}
