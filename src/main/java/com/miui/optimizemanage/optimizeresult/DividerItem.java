/*
 * Card with no data of its own. It only selects the shared divider layout.
 */
package com.miui.optimizemanage.optimizeresult;

import com.miui.securitycenter.R;

public class DividerItem extends BaseCard {
    public DividerItem() {
        setLayoutId(R.layout.common_divider_item);
    }
}
