/*
 * Mutable holder for a named category with an enable state, a count and a raw ArrayList of items.
 * Each field stays null or 0 until its setter runs.
 */
package com.miui.soltezo.model;

import java.util.ArrayList;

public class GameBoxCategory {
    /**
     * Set on its own through setCount, and not derived from the items list.
     */
    private int count;
    private String name;
    private EnableState state;
    private ArrayList items;

    public ArrayList getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public EnableState getState() {
        return state;
    }

    public int getCount() {
        return count;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(EnableState state) {
        this.state = state;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
