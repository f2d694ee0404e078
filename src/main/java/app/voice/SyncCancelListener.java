/*
 * Dialog result callback that forwards the result map to the held view's sync-cancel handler.
 */
package app.voice;

import com.miui.gamebooster.customview.DialogManager;
import com.miui.soltezo.voicechanger.SettingsView;

import java.util.Map;

public final class SyncCancelListener implements DialogManager.ResultCallback {
	public final SettingsView settingsView;

	public SyncCancelListener(SettingsView view) {
		this.settingsView = view;
	}

	public final void onResult(Map map) {
		this.settingsView.handleSyncCancel(map);
	}
}
