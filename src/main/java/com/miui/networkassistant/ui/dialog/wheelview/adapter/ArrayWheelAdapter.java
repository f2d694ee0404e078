/*
 * Supplies the rows for WheelView. The count is 0 for a null array, and each row's text is
 * String.valueOf of its element, so a null element shows as "null".
 */
package com.miui.networkassistant.ui.dialog.wheelview.adapter;

import android.content.Context;

/** The items a wheel shows, one text per row. */
public class ArrayWheelAdapter<T> {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public String getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
