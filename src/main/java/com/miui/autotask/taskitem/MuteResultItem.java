/*
 * Sets the ringer to muted or normal on execute and to the opposite on revert, with muting
 * following the user's vibrate-in-silent preference.
 */
package com.miui.autotask.taskitem;

import android.provider.Settings;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class MuteResultItem extends MuteItem {
    private boolean isVibrateInSilent(Context context) {
        // Reads the per-user vibrate_in_silent value with a default of 1, so an unset value means
        // vibrate.
        int vibrateInSilent = Settings.System.getIntForUser(context.getContentResolver(), "vibrate_in_silent", 1, -2);
        Log.d("NewAutoTask", "isVibrateInSilent: " + vibrateInSilent);
        return vibrateInSilent == 1;
    }


    private void applyRingerMode(boolean mute) {
        Context context = Application.getInstance();
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        // Without the audio service, nothing changes.
        if (audioManager != null) {
            if (mute) {
                // Muting gives vibrate when that preference is on and silent otherwise, while
                // unmuting always restores normal ringing.
                int ringerMode = isVibrateInSilent(context) ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT;
                audioManager.setRingerMode(ringerMode);
            } else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        }
    }



	@Override
	public String getKey() {
		return "key_mute_result_item";
	}

	@Override
	public String getTitle() {
		return getStringRes(isSwitchOn() ? R.string.auto_task_mute_open : R.string.auto_task_mute_close);
	}

	@Override
	public String getDescription() {
		return getStringRes(R.string.auto_task_result_mute_tip);
	}
	@Override
	public void execute() {
	    applyRingerMode(isSwitchOn());
	}

	@Override
	public void revert() {
	    applyRingerMode(!isSwitchOn());
	}
}
