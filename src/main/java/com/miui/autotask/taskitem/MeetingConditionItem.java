/*
 * Meeting condition with its own icons and texts but no switch; it reads no device state and
 * always reports not met.
 */
package com.miui.autotask.taskitem;

import com.miui.securitycenter.R;

public class MeetingConditionItem extends TaskItem {

	@Override
	public int getIconResId() {
		return R.drawable.settings_auto_task_icon_meeting;
	}

	@Override
	public int getSmallIconResId() {
		return R.drawable.auto_task_meeting_small_icon;
	}

	@Override
	public String getKey() {
		return "key_meeting_condition_item";
	}

	@Override
	public String getTitle() {
		return getStringRes( R.string.auto_task_condition_meeting);
	}

	@Override
	public String getDescription() {
		 return getStringRes(R.string.auto_task_meeting_help);
	}

	@Override
	public int getImageResId() {
		return R.drawable.settings_auto_task_image_meeting;
	}

	@Override
	public boolean hasSwitch() {
		// With no switch, the item has no on/off choice to store.
		return false;
	}

	@Override
	public boolean isConditionMet() {
		return false;
	}

}
