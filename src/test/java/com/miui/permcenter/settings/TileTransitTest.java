/*
 * Robolectric tests of TileTransitActivity, which takes the quick settings long-press intent and
 * starts a screen chosen by the tile's component name. longPress builds that intent with state 2
 * and, when given, the tile's component. It launches the activity, checks that it finishes at
 * once, and returns the intent it started, or null. The invisible-mode tile and both power tiles
 * must map to their screens, while an unknown tile or a missing component must start nothing.
 */
package com.miui.permcenter.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.miui.fenrimex.PowerMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Long-pressing a quick settings tile opens the tile's own screen through TileTransitActivity. */
@RunWith(RobolectricTestRunner.class)
public class TileTransitTest {

    /** Opens the transit page as the system does for a tile's long-press, and returns what it started. */
    private static Intent longPress(String tileService) {
        Intent intent = new Intent("android.service.quicksettings.action.QS_TILE_PREFERENCES")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("state", 2);
        if (tileService != null) {
            intent.putExtra(Intent.EXTRA_COMPONENT_NAME, new ComponentName(RuntimeEnvironment.getApplication(), tileService));
        }
        // The check that the activity finishes holds for every case, including the ones that start
        // nothing.
        Activity transit = Robolectric.buildActivity(TileTransitActivity.class, intent).setup().get();
        assertTrue(transit.isFinishing());
        // getNextStartedActivity gives null when nothing was started, which the last two asserts
        // rely on.
        return shadowOf(transit).getNextStartedActivity();
    }

    @Test
    public void invisibleModeTileOpensInvisibleModeWithTheTileState() {
        Intent started = longPress(InvisibleModeTileService.class.getName());
        assertEquals(InvisibleModeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("4", started.getStringExtra("entrance"));
        assertEquals(2, started.getIntExtra("state", 0));
    }

    @Test
    public void powerTilesOpenThePowerCentreAndOtherTilesNothing() {
        Intent power = longPress("com.miui.superpower.notification.SuperPowerTileService");
        assertEquals(PowerMainActivity.class.getName(), power.getComponent().getClassName());
        assertNull(power.getStringExtra("entrance"));
        // The class name comes from BatteryUtils at runtime, so the test follows whatever tile
        // class it reports.
        assertEquals(PowerMainActivity.class.getName(), longPress(battery.health.BatteryUtils.getPowerTileClassName()).getComponent().getClassName());
        assertNull(longPress("com.example.OtherTileService"));
        assertNull(longPress(null));
    }
}
