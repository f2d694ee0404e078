/*
 * Dialog result callback that passes a fixed flag and the result map to
 * SettingsView.applyVoiceState.
 */
package app.voice;

import com.miui.gamebooster.customview.DialogManager;
import com.miui.soltezo.voicechanger.SettingsView;

import java.util.Map;

public final class SettingsFlagListener implements DialogManager.ResultCallback {
	public final boolean flag;

	public SettingsFlagListener(boolean flag) {
		this.flag = flag;
	}

	public final void onResult(Map map) {
		SettingsView.applyVoiceState(this.flag, map);
	}
}
