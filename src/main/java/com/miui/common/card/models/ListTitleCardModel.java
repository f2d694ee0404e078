/*
 * Fixes the list title layout for a TitleCardModel. Title, summary and sub cards all come from the
 * parent class.
 */
package com.miui.common.card.models;

import com.miui.securitycenter.R;

/**
 * A title heading the list of function cells that follows it.
 */
public class ListTitleCardModel extends TitleCardModel {
    public ListTitleCardModel() {
        super(R.layout.common_security_list_title_card);
    }
}
