/*
 * Dialog result callback that forwards the result map to the held view's sync-failure handler.
 */
package app.voice;

import com.miui.gamebooster.customview.DialogManager;
import com.miui.soltezo.voicechanger.SettingsView;

import java.util.Map;

public final class SyncFailureListener implements DialogManager.ResultCallback {
	public final SettingsView settingsView;

	public SyncFailureListener(SettingsView view) {
		this.settingsView = view;
	}

	public final void onResult(Map map) {
		this.settingsView.handleSyncFailure(map);
	}
}
