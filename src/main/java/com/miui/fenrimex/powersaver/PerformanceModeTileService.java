/*
 * Quick settings tile that switches performance mode on and off through BatteryUtils. A click
 * toggles directly, or first goes through an unlock step when the device reports locked. The
 * toggle reads the current mode and calls the matching open or close helper, which sets the tile's
 * look at once and posts the real mode change and an analytics event to the handler. A receiver
 * registered in onCreate and removed in onDestroy turns the tile inactive when power save mode
 * opens. onStartListening re-syncs the tile with the actual mode each time it starts listening.
 */
package com.miui.fenrimex.powersaver;

import battery.health.BatteryUtils;


import power.PowerFeatureUtils;

import analytics.carsickness.AnalyticsTracker;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.util.Log;

import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.ReceiverUtils;

import powersaver.tile.ReceiverHelper;
import powersaver.tile.TileProvider;
import powersaver.tile.TileSupportChecker;
import powersaver.tile.TileActionRunner;
import powersaver.tile.TileStringProvider;
import powersaver.tile.TileIconSetter;
import powersaver.tile.PowerSaveStateProvider;
import charge.PowerChargeState;
import com.miui.securitycenter.R;

@TargetApi(24)
public class PerformanceModeTileService extends TileService {
    /**
     * Created with the service, so posted runnables run on that thread's looper after the current
     * call returns.
     */
    private Handler handler = new Handler();
    private final BroadcastReceiver powerSaveReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context appContext, Intent intent) {
            String action = intent.getAction();
            if ("miui.intent.action.POWER_SAVE_MODE_CHANGED".equals(action)) {
                // A missing extra counts as false, so only an explicit opening of power save mode
                // changes the tile. A closing leaves the tile as it is.
                boolean powerSaveModeChanged = intent.getBooleanExtra("POWER_SAVE_MODE_OPEN", false);
                Log.i("PerformanceModeTileService", "tileService powerSaveMode = " + powerSaveModeChanged);
                if (powerSaveModeChanged) {
                    PerformanceModeTileService.this.updateTileState(false);
                }
            }
        }
    };

    private void closePerformanceMode() {
        // When neither support check passes, nothing happens at all, not even a tile update.
        if (PowerChargeState.isPowerSaveSupported() || PowerFeatureUtils.isPowerFeatureSupported()) {
            // The tile changes before the posted mode change runs, so the new state shows without
            // waiting for the switch.
            updateTileState(false);
            this.handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    Log.i("PerformanceModeTileService", "closePerformanceMode in PerformanceModeTileService");
                    BatteryUtils.setPerformanceMode(PerformanceModeTileService.this, false, true);
                    AnalyticsTracker.trackPerformanceMode(false, "PerformanceModeTileService");
                }
            });
        }
    }

    private void openPerformanceMode() {
        if (PowerChargeState.isPowerSaveSupported() || PowerFeatureUtils.isPowerFeatureSupported()) {
            updateTileState(true);
            this.handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    Log.i("PerformanceModeTileService", "openPerformanceMode in PerformanceModeTileService");
                    BatteryUtils.setPerformanceMode(PerformanceModeTileService.this, true, true);
                    AnalyticsTracker.trackPerformanceMode(true, "PerformanceModeTileService");
                }
            });
        }
    }

    private void setupTile(boolean supported) {
        int labelId;
        Tile tile2 = TileProvider.getTile(this);
        if (tile2 != null) {
            // State 1 is Tile.STATE_INACTIVE and state 0 is Tile.STATE_UNAVAILABLE.
            tile2.setState(supported ? 1 : 0);
            // The label depends only on the power feature check, separately from the supported
            // flag that sets the state.
            if (PowerFeatureUtils.isPowerFeatureSupported()) {
                labelId = R.string.performance_mode_title;
            } else {
                labelId = R.string.power_save_open_summary_title;
            }
            TileIconSetter.setLabel(tile2, TileStringProvider.getString(this, labelId));
            tile2.updateTile();
        }
    }

    private void toggleFromContext(Context appContext) {
        if (BatteryUtils.isPerformanceMode(appContext)) {
            closePerformanceMode();
        } else {
            openPerformanceMode();
        }
    }

    /**
     * Maps true to STATE_ACTIVE (2) and false to STATE_INACTIVE (1), and skips updateTile if the
     * tile already has that state. A tile left at STATE_UNAVAILABLE (0) by setupTile moves to 1 or
     * 2 on the first call here.
     */
    private void updateTileState(boolean enabled) {
        Tile tile2 = TileProvider.getTile(this);
        if (tile2 != null) {
            int currentState = tile2.getState();
            int enabledState = 1;
            if (enabled) {
                enabledState = 2;
            }
            if (currentState == enabledState) {
                return;
            }
            tile2.setState(enabledState);
            tile2.updateTile();
        }
    }

    protected void registerPowerSaveReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("miui.intent.action.POWER_SAVE_MODE_CHANGED");
        ReceiverUtils.registerReceiver(this, this.powerSaveReceiver, filter, 2);
    }

    @Override // android.service.quicksettings.TileService
    public void onClick() {
        Log.i("PerformanceModeTileService", "onTileClick");
        // Toggles at once when not locked or on a special device. Otherwise the toggle runs inside
        // TileActionRunner.unlockAndRun, using the context from PowerSaveStateProvider.
        if (!TileSupportChecker.isLocked(this) || DeviceUtils.isSpecialDevice()) {
            toggleFromContext(this);
        } else {
            TileActionRunner.unlockAndRun(this, new Runnable() {
                @Override
                public void run() {
                    PerformanceModeTileService performanceModeTileService = PerformanceModeTileService.this;
                    performanceModeTileService.toggleFromContext(PowerSaveStateProvider.getAppContext(performanceModeTileService));
                }
            });
        }
    }

    @Override // android.service.quicksettings.TileService
    public void onCreate() {
        super.onCreate();
        registerPowerSaveReceiver();
        Log.i("PerformanceModeTileService", "TileService onCreate");
    }

    @Override // android.service.quicksettings.TileService
    public void onDestroy() {
        super.onDestroy();
        BroadcastReceiver broadcastReceiver = this.powerSaveReceiver;
        if (broadcastReceiver != null) {
            ReceiverHelper.unregisterReceiver(this, broadcastReceiver);
        }
    }

    @Override // android.service.quicksettings.TileService
    public void onStartListening() {
        super.onStartListening();
        Log.i("PerformanceModeTileService", "onTileStartListening");
        boolean isOpen = BatteryUtils.isPerformanceMode(this);
        // Re-syncs the tile each time it starts listening, which picks up mode changes made while
        // it was not listening.
        updateTileState(isOpen);
    }

    @Override // android.service.quicksettings.TileService
    public void onTileAdded() {
        super.onTileAdded();
        Log.i("PerformanceModeTileService", "onTileAdded");
        // Only the power-save support flag decides whether a newly added tile is unavailable or
        // inactive.
        setupTile(PowerChargeState.isPowerSaveSupported());
    }
}
