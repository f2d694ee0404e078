package com.miui.permcenter.detection.model;

/**
 * Header row of type 19; count is 0 until setCount is called.
 */
public class HeaderItem extends RiskItem {

    private int count;

    public int getType() {
        return 19;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
