/*
 * Met when the system location state matches the item's switch, where any location_mode other than
 * 0 counts as on.
 */
package com.miui.autotask.taskitem;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.miui.securitycenter.Application;

public class LocationConditionItem extends LocationItem {


	@Override
	public String getKey() {
		return "key_location_condition_item";
	}

	@Override
	public boolean isConditionMet() {
		boolean open;
		try{
			 open = Settings.Secure.getInt(((Context)Application.getInstance()).getContentResolver(), "location_mode") != 0;


		}catch (Exception e){
			Log.e("auto_task_tag", "get system location value fail", e);
			// Setting open to the opposite of the switch makes the comparison below false, so a
			// failed read reports not met.
			open = !isSwitchOn();
		}
		return isSwitchOn() == open;
	}

}
