/*
 * Robolectric tests for the two performance-mode quick tiles. A click must switch performance mode
 * on or off and set the tile to active or inactive to match, and a power-save broadcast must show
 * the tile off.
 */
package com.miui.fenrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.service.quicksettings.Tile;

import com.miui.fenrimex.powersaver.PerformanceModeTileService;
import com.miui.fenrimex.powersaver.PerformanceWildModeTileService;

import battery.health.BatteryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The performance-mode quick tiles: a click switches performance mode; power saving ends it. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceModeTileTest {

    @Test
    public void clickingEitherTileSwitchesPerformanceMode() {
        Application app = RuntimeEnvironment.getApplication();
        // Both services are driven through the same base type, so the wild variant must toggle
        // exactly like the plain tile.
        for (Class<? extends PerformanceModeTileService> type : List.of(PerformanceModeTileService.class, PerformanceWildModeTileService.class)) {
            PerformanceModeTileService tile = Robolectric.buildService(type).create().get();
            // onStartListening comes before the first click, as the system does for a visible
            // tile.
            tile.onStartListening();
            tile.onClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The class name is the failure message, so a failure shows which tile broke.
            assertTrue(type.getName(), BatteryUtils.isPerformanceMode(app));
            // Turning performance on must also leave power saving off.
            assertFalse(BatteryUtils.isPowerSaveMode(app));
            assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());

            // A second click must turn performance off again and show the tile inactive.
            tile.onClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(BatteryUtils.isPerformanceMode(app));
            assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        }
    }

    @Test
    public void turningPowerSavingOnShowsTheTileOff() {
        Application app = RuntimeEnvironment.getApplication();
        PerformanceModeTileService tile = Robolectric.buildService(PerformanceModeTileService.class).create().get();
        // One click turns the tile active first, so the broadcast below has something to switch
        // off.
        tile.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());

        // The broadcast reports power saving turned on. Idling delivers it to the tile's receiver,
        // which must switch the tile to inactive.
        app.sendBroadcast(new Intent("miui.intent.action.POWER_SAVE_MODE_CHANGED").putExtra("POWER_SAVE_MODE_OPEN", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
    }
}
