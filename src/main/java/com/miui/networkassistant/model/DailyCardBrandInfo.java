/*
 * A plain holder with public fields and no constructor, so every value starts at zero.
 */
package com.miui.networkassistant.model;

/** A daily-rent card brand: its name's index and the data its plan gives a month and a day. */
public class DailyCardBrandInfo {
    public int brandNameIndex;
    public long monthPackage;
    public long dailyPackage;
}
