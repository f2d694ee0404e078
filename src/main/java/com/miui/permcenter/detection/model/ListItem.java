/*
 * List entry of type 13 with a title, a summary and a child list created on the first getItems
 * call, so callers never receive null.
 */
package com.miui.permcenter.detection.model;

import java.util.ArrayList;
import java.util.List;

public class ListItem extends RiskItem {
    private List items;

    public ListItem(String title, String summary) {
        this.title = title;
        this.summary = summary;
    }

    public int getType() {
        return 13;
    }

    public List getItems() {
        if (this.items == null) {
            this.items = new ArrayList();
        }
        return this.items;
    }
}
