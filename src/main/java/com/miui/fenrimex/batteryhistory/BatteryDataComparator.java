/*
 * Orders BatteryData values by handing every comparison to BatteryDataSorter.compareData.
 */
package com.miui.fenrimex.batteryhistory;

import com.miui.fenrimex.legacypowerrank.BatteryData;

import java.util.Comparator;

public final class BatteryDataComparator implements Comparator<BatteryData>
{
	@Override
	public final int compare(final BatteryData data, final BatteryData data2) {
		return BatteryDataSorter.compareData(data, data2);
	}
}
