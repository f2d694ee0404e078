/*
 * Bridges picker selections from BatteryHistoryLoader to the header card. When an item is chosen,
 * the header card, the fragment and the second view holder captured at construction are passed in
 * that order, with the item, to PowerMainTitleViewHolder.callLoadChargeDetail.
 */
package com.miui.fenrimex.batteryhistory;

import com.miui.fenrimex.PowerSaveMainFragment;

public final class ItemPickerSelectionListener implements BatteryHistoryLoader.ItemPickerListener {
    public final PowerMainTitleViewHolder headerCard;
    public final PowerSaveMainFragment fragment;
    public final PowerMainTitleViewHolder listenerCard;

    public ItemPickerSelectionListener(PowerMainTitleViewHolder headerCard, PowerSaveMainFragment fragment, PowerMainTitleViewHolder listenerCard) {
        this.headerCard = headerCard;
        this.fragment = fragment;
        this.listenerCard = listenerCard;
    }

    @Override
    public final void onItemSelected(BatteryHistoryLoader.ItemPickerItem itemPickerItem) {
        PowerMainTitleViewHolder.callLoadChargeDetail(headerCard, fragment, listenerCard, itemPickerItem);
    }
}
