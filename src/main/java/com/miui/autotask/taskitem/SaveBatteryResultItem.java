/*
 * Turns battery saver on or off to match the switch on execute and sets the opposite on revert,
 * delegating the change to BatteryUtils with the application instance.
 */
package com.miui.autotask.taskitem;

import battery.health.BatteryUtils;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class SaveBatteryResultItem extends SwitchTypeItem {
	private void setBatterySaver(boolean enabled) {
		// No current-state check happens here, unlike the rotation and location items, so every
		// call passes the target straight through.
		BatteryUtils.setPowerSaveMode(Application.getInstance(), enabled);
	}

	@Override
	public int getIconResId() {
		return R.drawable.settings_auto_task_icon_save_battery;
	}

	@Override
	public int getSmallIconResId() {
		return R.drawable.auto_task_save_battery_small_icon;
	}

	@Override
	public String getKey() {
		return "key_save_battery_result_item";
	}

	@Override
	public String getTitle() {
		return getStringRes(isSwitchOn() ? R.string.auto_task_save_battery_open : R.string.auto_task_save_battery_close);
	}

	@Override
	public String getDescription() {
		return getStringRes(R.string.auto_task_tip_save_battery);
	}

	@Override
	public int getImageResId() {
		return R.drawable.settings_auto_task_image_save_battery;
	}

	@Override
	public void execute() {
	    setBatterySaver(isSwitchOn());
	}

	@Override
	public void revert() {
        setBatterySaver(!isSwitchOn());
	}

}
