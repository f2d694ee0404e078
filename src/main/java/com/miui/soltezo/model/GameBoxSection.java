/*
 * Mutable holder for a named section with an enable state, a count and a raw List of items. Fields
 * stay null or 0 until set.
 */
package com.miui.soltezo.model;

import java.util.List;

public class GameBoxSection {
    /**
     * Independent of the items list; nothing here keeps it in step with items.size().
     */
    private int count;
    private String name;
    private EnableState state;
    private List items;
    public String getName() {
        return name;
    }
    public EnableState getState() {
        return state;
    }
    public int getCount() {
        return count;
    }
    public List getItems() { return items; }
    public void setName(String name) {
        this.name = name;
    }
    public void setState(EnableState state) {
        this.state = state;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public void setItems(List items) {
        this.items = items;
    }
}
