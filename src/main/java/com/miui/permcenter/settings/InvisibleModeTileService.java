/*
 * Quick-settings tile that flips invisible mode. While listening, it shows the
 * key_invisible_mode_state secure setting. If subScreenNotificationSupported is set, it also
 * refreshes on the invisible-switch broadcast. A tap inverts the value, updates the tile at once,
 * stores the flag and starts InvisibleModeService. It then sends the broadcast so an open
 * InvisibleModeActivity resyncs.
 */
package com.miui.permcenter.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import app.onetrack.helper.OneTrackHelper;

import com.miui.permcenter.PermissionFeatureFlags;
import com.miui.permcenter.service.InvisibleModeService;
import com.miui.securitycenter.Application;

@RequiresApi(api = 24)
public class InvisibleModeTileService extends TileService {
    private BroadcastReceiver stateReceiver = null;

    @Override
    public void onClick() {
        super.onClick();
        toggleInvisibleMode();
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        updateTileFromSetting();
        if (PermissionFeatureFlags.subScreenNotificationSupported) {
            stateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    InvisibleModeTileService.this.updateTileFromSetting();
                }
            };
            IntentFilter filter = new IntentFilter("miui.security.invisible.switch");
            // Registered and unregistered on the application context.
            ContextCompat.registerReceiver(getApplicationContext(), stateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        // Null when the feature flag kept the receiver from being registered.
        if (stateReceiver != null) {
            getApplicationContext().unregisterReceiver(stateReceiver);
        }
    }

    private void toggleInvisibleMode() {
        // A missing setting reads as 0 (off); only 1 counts as on. For example, a stored 1 makes
        // isInvisible true, so the tile goes inactive and false is stored.
        int current = Settings.Secure.getInt(getContentResolver(), "key_invisible_mode_state", 0);
        boolean isInvisible = current == 1;
        // The tile changes before the service runs, so the tap shows at once.
        updateTile(!isInvisible);
        applyInvisibleMode(!isInvisible);
        sendBroadcast(new Intent("miui.security.invisible.switch"), "miui.permission.READ_AND_WIRTE_PERMISSION_MANAGER");
    }

    private void applyInvisibleMode(boolean enabled) {
        String enabledStr = enabled ? "1" : "0";
        // Reported with entrance 4 on every tap.
        OneTrackHelper.trackInvisibleModeDailyReport(enabledStr, "4");
        PermissionFeatureFlags.InvisibleMode.setEnabled(Application.getAppContext(), enabled);
        startService(new Intent(this, InvisibleModeService.class));
    }

    private void updateTileFromSetting() {
        int current = Settings.Secure.getInt(getContentResolver(), "key_invisible_mode_state", 0);
        boolean isInvisible = current == 1;
        updateTile(isInvisible);
    }

    private void updateTile(boolean isInvisible) {
        // getQsTile() can be null, and then nothing changes.
        Tile tile = getQsTile();
        if (tile != null) {
            int currentTileState = tile.getState();
            // 2 is Tile.STATE_ACTIVE, 1 is Tile.STATE_INACTIVE
            int requiredTileState = isInvisible ? 2 : 1;
            // An unchanged state returns early without calling updateTile.
            if (currentTileState == requiredTileState) {
                return;
            }
            tile.setState(isInvisible ? 2 : 1);
            tile.updateTile();
        }
    }
}
