/*
 * Card model that only fixes the divider line layout and carries no data of its own.
 */
package com.miui.common.card.models;

import com.miui.securitycenter.R;

/**
 * A divider line between card groups.
 */
public class LineCardModel extends BaseCardModel {
    public LineCardModel() {
        super(R.layout.common_security_line_card);
    }
}
