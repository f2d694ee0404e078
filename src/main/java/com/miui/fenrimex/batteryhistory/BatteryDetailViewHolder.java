/*
 * Builds the detail card by handing a new BatteryDetailPannel, made for the given activity, to the
 * card holder base class.
 */
package com.miui.fenrimex.batteryhistory;

import android.view.ViewGroup;

import com.miui.fenrimex.PowerMainActivity;

/** Card with the hardware bars of the battery history (the detail panel). */
public class BatteryDetailViewHolder extends PowerMainAdapter.PowerCardViewHolder {
    public BatteryDetailViewHolder(ViewGroup parent, PowerMainActivity activity) {
        super(new BatteryDetailPannel(activity, null));
        // Full width with content height, so the card spans the list and sizes itself to what the
        // panel draws.
        this.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
