/*
 * Binds the boost service in-process through its AIDL stub and runs one boost. A boost mode, a
 * kept-app list and the game package are set, then startBoost is called. The test then checks the
 * gb_boosting secure flag, the reported game status, the stored boost mode and which background
 * process was killed. Finally it destroys the service and expects the flag back at 0. Four cached
 * processes are planted so that exactly one is neither a game nor kept.
 */
package com.miui.gamebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.miui.gamebooster.service.SolteZoService;
import com.miui.soltezo.service.ISolteZo;
import com.miui.soltezo.utils.GameSettingsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

/** Boost service: boosting a game marks gb_boosting, stores the performance mode, cleans memory. */
@RunWith(RobolectricTestRunner.class)
public class SolteZoServiceTest {

    private static ActivityManager.RunningAppProcessInfo background(String pkg) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = pkg;
        info.pkgList = new String[]{pkg};
        // Each planted process is cached, so importance alone spares none of them.
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        return info;
    }

    @Test
    public void boostMarksBoostingAppliesModeAndKillsOnlyNonGames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registered as a game, so its process is spared even though it is not the one being
        // played.
        GameSettingsHelper.addGame(app, "com.listed.game", 10001);
        ActivityManager am = app.getSystemService(ActivityManager.class);
        shadowOf(am).setProcesses(Arrays.asList(background("com.other.app"),
                background("com.listed.game"), background("com.played.game"), background("com.kept.app")));

        ServiceController<SolteZoService> controller = Robolectric.buildService(SolteZoService.class).create();
        // onBind is called directly and wrapped with asInterface, which for a binder in the same
        // process returns the local object with no IPC.
        ISolteZo solteZo = ISolteZo.Stub.asInterface(controller.get().onBind(
                new Intent().setClassName(app, "com.miui.gamebooster.service.SolteZoService")));
        // Mode, kept list and game must all be set before startBoost, which reads them.
        solteZo.setBoostMode(1);
        solteZo.setAppList(Arrays.asList("com.kept.app"));
        solteZo.setGamePackage("com.played.game");
        solteZo.startBoost();
        shadowOf(Looper.getMainLooper()).idle();

        // Each default is the opposite of the expected value, 0 here and 1 after destroy, so a
        // missing setting fails the check.
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "gb_boosting", 0));
        assertEquals("boosting:com.played.game", solteZo.getGameStatus());
        assertEquals(1, SolteZoService.prefs(app).getInt(SolteZoService.PREF_BOOST_MODE, 0));
        // the only non-game is listed first, so any later kill would show here instead
        assertEquals("com.other.app", shadowOf(am).getBackgroundPackage());

        controller.destroy();
        // Destroying the service clears the boosting flag again.
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "gb_boosting", 1));
    }
}
