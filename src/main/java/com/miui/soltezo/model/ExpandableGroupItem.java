/*
 * Adds to a CardModel a list of ChildItems that starts empty for each instance.
 */
package com.miui.soltezo.model;

import java.util.ArrayList;
import java.util.List;

/** A card that holds a group of checkable children. */
public abstract class ExpandableGroupItem extends CardModel {
    private final List<ChildItem> children = new ArrayList<>();

    public ExpandableGroupItem(int viewType) {
        super(viewType);
    }

    /**
     * Returns the live list, so callers add or remove children through it.
     */
    public List<ChildItem> getChildren() {
        return children;
    }

    public int getChildCount() {
        return children.size();
    }
}
