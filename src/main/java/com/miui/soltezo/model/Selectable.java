/*
 * Lets an item report whether it can currently be selected.
 */
package com.miui.soltezo.model;

public interface Selectable {
    boolean isSelectable();
}
