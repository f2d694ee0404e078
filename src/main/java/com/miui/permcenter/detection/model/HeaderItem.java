/*
 * Header entry of type 19 holding a count and a height set by callers. Both stay 0 until their
 * setters run.
 */
package com.miui.permcenter.detection.model;

public class HeaderItem extends RiskItem {

    private int count;

    private int height;

    public int getType() {
        return 19;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** 0 until setHeight is called; 0 keeps the row's own height. */
    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
