/*
 * Checks whether the ringer state matches the switch, where switch on expects muted and switch off
 * expects normal ringing.
 */
package com.miui.autotask.taskitem;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.Log;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class MuteConditionItem extends MuteItem {

	@Override
	public String getKey() {
		return "key_mute_condition_item";
	}

	@Override
	public String getTitle() {
		return getStringRes(isSwitchOn() ? R.string.auto_task_mute_condition_open : R.string.auto_task_mute_condition_close);
	}

	@Override
	public String getDescription() {
		return getStringRes(R.string.tip_mute);
	}

	@Override
	public boolean isConditionMet() {
		AudioManager audioManager = (AudioManager) ((Context)Application.getInstance()).getSystemService("audio");
		// Without the audio service, the condition reports not met whatever the switch is set to.
		if (audioManager == null) {
			return false;
		}
	    boolean switchOn = isSwitchOn();
	    int ringerMode = audioManager.getRingerMode();
		switch (ringerMode) {
			case AudioManager.RINGER_MODE_SILENT:
				// In silent mode, a zen_mode of 1 flips the result; any other value treats silent
				// as muted.
				try {
					// zen_mode 1 inverts the expected state
					if (Settings.Global.getInt(((Context)Application.getInstance()).getContentResolver(), "zen_mode") == 1) {
						return !switchOn;
					}else{
						return switchOn;
					}
				} catch (Settings.SettingNotFoundException e) {
					Log.w(getKey(), "SettingNotFoundException");
					// A missing zen_mode setting is treated like a value other than 1.
					return switchOn;
				}
			case AudioManager.RINGER_MODE_VIBRATE:
				// Vibrate counts as muted, so it matches a switch that is on.
				return switchOn;
			// A normal ringer counts as not muted.
			default:
				return !switchOn;
		}


	}
}
