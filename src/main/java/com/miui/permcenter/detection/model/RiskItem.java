/*
 * Base for result entries: a shared title and summary, plus an abstract view type.
 */
package com.miui.permcenter.detection.model;

public abstract class RiskItem {

    public String title;

    public String summary;

    public abstract int getType();
}
