/*
 * Shared base for the mute condition and result items, giving both the same icons.
 */
package com.miui.autotask.taskitem;

import com.miui.securitycenter.R;

public abstract class MuteItem extends SwitchTypeItem {

	@Override
	public int getIconResId() {
		return R.drawable.settings_auto_task_icon_mute;
	}

	@Override
	public int getSmallIconResId() {
		return R.drawable.auto_task_mute_small_icon;
	}

	@Override
	public int getImageResId() {
		return R.drawable.settings_auto_task_image_mute;
	}

}
