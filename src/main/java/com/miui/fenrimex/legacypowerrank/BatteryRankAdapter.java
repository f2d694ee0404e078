/*
 * List adapter for the ranking. The caller clears it, sets the total, adds entries and sorts them.
 * Each row is one TextView with the entry's label and its percent of the total.
 */
package com.miui.fenrimex.legacypowerrank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Rows of the battery ranking: name and share of the total, larger use first. */
public class BatteryRankAdapter extends BaseAdapter {
    private final List<BatteryData> items = new ArrayList<>();
    /**
     * Denominator of every row's share; left at 0, it makes every share 0%.
     */
    private double totalPower;

    public void clear() {
        items.clear();
    }

    public void setTotalPower(double totalPower) {
        this.totalPower = totalPower;
    }

    /**
     * Neither adding nor sorting calls notifyDataSetChanged, so the caller does so once the list
     * is filled.
     */
    public void addItem(BatteryData item) {
        items.add(item);
    }

    public void sortItems() {
        Collections.sort(items, (a, b) -> Double.compare(b.getValue(), a.getValue()));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // Reuses the recycled row only when it is a TextView; padding and text are set again every
        // time.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        BatteryData data = items.get(position);
        String name = data.name != null ? data.name : BatteryLabelHelper.getLabel(context, data);
        // Example: a value of 30 with totalPower 120 gives 0.25, shown as 25%.
        double share = totalPower > 0 ? data.getValue() / totalPower : 0;
        view.setText(name + "  " + NumberFormat.getPercentInstance().format(share));
        return view;
    }
}
