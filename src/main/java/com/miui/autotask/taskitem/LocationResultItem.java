/*
 * Turns system location on or off to match the switch on execute, and sets the opposite on revert.
 */
package com.miui.autotask.taskitem;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.miui.securitycenter.Application;

public class LocationResultItem extends LocationItem {
	private static final String CURRENT_MODE_KEY = "CURRENT_MODE";
	private static final String MODE_CHANGING_ACTION = "com.android.settings.location.MODE_CHANGING";
	private static final String NEW_MODE_KEY = "NEW_MODE";
	/**
	 * Reads the current mode, defaulting to 0 when unset, and returns when it already equals the
	 * target, so no broadcast or write happens.
	 */
	private void applyLocationMode(boolean enable) {
		int currentMode = Settings.Secure.getInt(((Context)Application.getInstance()).getContentResolver(), "location_mode", 0);

		// Enabling writes mode 3 and disabling writes 0, the value LocationConditionItem treats as
		// off.
		int newMode = enable ? 3 : 0;
		if (currentMode == newMode) {
			return;
		}
		// The mode-changing broadcast is sent before the setting is written and reaches only
		// receivers holding WRITE_SECURE_SETTINGS.
		Intent intent = new Intent(MODE_CHANGING_ACTION);
		intent.putExtra(CURRENT_MODE_KEY, currentMode);
		intent.putExtra(NEW_MODE_KEY, newMode);
	    ((Context)Application.getInstance()).sendBroadcast(intent, "android.permission.WRITE_SECURE_SETTINGS");

		Settings.Secure.putInt(((Context)Application.getInstance()).getContentResolver(), "location_mode", newMode);

	}


	@Override
	public String getKey() {
		return "key_location_result_item";
	}

	@Override
	public void execute() {
		applyLocationMode(isSwitchOn());
	}

	@Override
	public void revert() {
		applyLocationMode(!isSwitchOn());
	}
}
