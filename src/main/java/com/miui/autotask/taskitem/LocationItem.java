/*
 * Shared base for the location condition and result items, giving them common icons, help text and
 * a title chosen by the switch state.
 */
package com.miui.autotask.taskitem;

import com.miui.securitycenter.R;

public abstract class LocationItem extends SwitchTypeItem {

	@Override
	public int getIconResId() {
		return R.drawable.settings_auto_task_icon_location;
	}

	@Override
	public int getSmallIconResId() {
		return R.drawable.auto_task_location_small_icon;
	}

	@Override
	public String getTitle() {
		// Switch on picks the open text and switch off the close text.
		return getStringRes(isSwitchOn() ? R.string.auto_task_location_open : R.string.auto_task_location_close);
	}

	@Override
	public String getDescription() {
		return getStringRes(R.string.auto_task_location_help);
	}

	@Override
	public int getImageResId() {
		return R.drawable.settings_auto_task_image_location;
	}

}
