/*
 * Runs the toolbox window service under Robolectric with a paused main looper. Each test registers
 * a game, then builds and creates the service from the same action intent. Most tests then bind it
 * and drive it through ISolteZoWindow calls, and advance the looper clock so that delayed posts
 * run. Results are read from what the service leaves behind: views in the shadow window manager, a
 * secure setting, the latest dialog, the stored game list, a preference flag or a launcher
 * shortcut. Every test destroys the service at its end.
 */
package com.miui.soltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.miui.dock.sidebar.SidebarCoverView;
import com.miui.securitycenter.R;
import com.miui.securityscan.shortcut.ShortcutManager;
import com.miui.soltezo.service.DockWindowManagerService;
import com.miui.soltezo.service.ISolteZoWindow;
import com.miui.soltezo.utils.GameSettingsHelper;
import com.miui.soltezo.zenneto.widget.TbGuideView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import app.guide.GuideManager;
import app.guide.PerformanceGuide;

import constants.DockSettingsStore;

import gamemode.GameModeConfig;

import prefs.GameBoosterPrefs;

/** Toolbox window service: started for a game, it enters game mode for that game and shows its sidebar, removed again when it stops. */
@RunWith(RobolectricTestRunner.class)
public class DockWindowManagerServiceTest {

    /**
     * Scans the window manager's view list and returns true at the first SidebarCoverView. An
     * empty list returns false.
     */
    private static boolean hasSidebar(List<View> views) {
        for (View view : views) {
            if (view instanceof SidebarCoverView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void enteringGameModeShowsToolboxForTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The game has to be registered before the service is created, so the service already
        // knows it when the window calls arrive.
        GameSettingsHelper.addGame(app, "com.example.game", 10123);
        Intent intent = new Intent(app, DockWindowManagerService.class).setAction("com.miui.gamebooster.service.GameBoxService");
        ServiceController<DockWindowManagerService> controller = Robolectric.buildService(DockWindowManagerService.class, intent).create();
        // Wraps the binder returned by onBind in the window interface, so the test calls the
        // service the way a bound client would.
        ISolteZoWindow window = ISolteZoWindow.Stub.asInterface(controller.get().onBind(intent));

        window.setWindowParams(1, true, "com.example.game", null, 10123);
        // idleFor advances the paused looper's clock by 3 s and runs every post that falls due in
        // that span, including the service's delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("com.example.game", window.getWindowInfo());
        // The sidebar type read back equals the first argument passed to setWindowParams.
        assertEquals(1, controller.get().getSidebarManager().getType());
        // The shadow window manager records views added through the real WindowManager, which lets
        // the test check that the sidebar was attached.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        assertTrue(hasSidebar(wm.getViews()));

        // Destroying the service must take the sidebar out of the window manager again. Otherwise
        // the view would stay in the recorded list and the assertion would fail.
        controller.destroy();
        assertFalse(hasSidebar(wm.getViews()));
    }

    /** In portrait the toolbox stores its line's bounds for the bubbles; with the line moved down the screen, the stored rectangle still ends below where it starts. */
    @Test
    public void theStoredSidebarBoundsEndBelowTheirTop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Moves the line before the service starts, so the bounds it stores are worked out from
        // the moved position.
        DockSettingsStore.setSidebarLineY(200);
        GameSettingsHelper.addGame(app, "com.example.game", 10123);
        Intent intent = new Intent(app, DockWindowManagerService.class).setAction("com.miui.gamebooster.service.GameBoxService");
        ServiceController<DockWindowManagerService> controller = Robolectric.buildService(DockWindowManagerService.class, intent).create();
        ISolteZoWindow.Stub.asInterface(controller.get().onBind(intent)).setWindowParams(1, true, "com.example.game", null, 10123);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The setting holds a JSON array; the first object carries the rectangle's top as "t" and
        // its bottom as "b".
        JSONObject bounds = new JSONArray(Settings.Secure.getString(app.getContentResolver(), "sidebar_bounds")).getJSONObject(0);
        // The message argument prints the whole rectangle if the check fails, for example when top
        // is 200 and bottom is smaller.
        assertTrue(bounds.toString(), bounds.getInt("b") > bounds.getInt("t"));
        controller.destroy();
    }

    /** A game whose size was changed while it was closed asks, as the game comes back, to restart it in the new size. */
    @Test
    public void aGameResizedWhileClosedAsksToRestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.game";
        info.applicationInfo.uid = 10123;
        // Installs a package record for the game in the shadow package manager, so package lookups
        // by name and uid find it.
        shadowOf(app.getPackageManager()).installPackage(info);
        GameSettingsHelper.addGame(app, "com.example.game", 10123);
        Intent intent = new Intent(app, DockWindowManagerService.class).setAction("com.miui.gamebooster.service.GameBoxService");
        ServiceController<DockWindowManagerService> controller = Robolectric.buildService(DockWindowManagerService.class, intent).create();
        ISolteZoWindow window = ISolteZoWindow.Stub.asInterface(controller.get().onBind(intent));

        window.setWindowParams(1, false, "com.example.game", null, 10123);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // On the first start with unchanged settings, no dialog may appear.
        assertNull(ShadowDialog.getLatestDialog());
        // The mode call is followed by another 3 s advance, so whatever it posts has run before
        // the settings change.
        window.setWindowMode(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Stores a new game-mode record for the same package and uid while no start is in
        // progress. The next start then sees a changed size.
        GameSettingsHelper.saveGameModeInfo(app, new GameModeConfig("com.example.game", 10123, 17, "1.5"));
        window.setWindowParams(1, false, "com.example.game", null, 10123);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The latest dialog must exist and be showing. It is the restart prompt raised by the
        // second start.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        controller.destroy();
    }

    /** An uninstalled game that the system reports to the running toolbox service leaves the game list; the other games stay. */
    @Test
    public void anUninstalledGameLeavesTheGameList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameSettingsHelper.addGame(app, "com.example.game", 10123);
        GameSettingsHelper.addGame(app, "com.example.other", 10124);
        Intent intent = new Intent(app, DockWindowManagerService.class).setAction("com.miui.gamebooster.service.GameBoxService");
        ServiceController<DockWindowManagerService> controller = Robolectric.buildService(DockWindowManagerService.class, intent).create();

        Intent removed = new Intent("com.miui.soltezo.UNINSTALLAPP")
                .putExtra("pkgName", "com.example.game").putExtra("uid", 10123).putExtra("isInstalled", false);
        // The broadcast is sent with a receiver permission, so only receivers that hold it get the
        // removal.
        app.sendBroadcast(removed, "com.miui.dock.permission.DOCK_EVENT");
        shadowOf(Looper.getMainLooper()).idle();
        // Polls the stored list up to 100 times with 100 ms sleeps, about 10 s at most. This
        // covers a removal that is still pending after the looper has been idled.
        for (int i = 0; i < 100 && GameSettingsHelper.getGameList(app).contains("com.example.game"); i++) {
            Thread.sleep(100);
        }

        List<String> games = GameSettingsHelper.getGameList(app);
        assertFalse(games.contains("com.example.game"));
        // The second game checks that only the reported package was removed, not the whole list.
        assertTrue(games.contains("com.example.other"));
        controller.destroy();
    }

    /** A game's first start in game mode shows the toolbox guide beside the line; its button ends it for good. */
    @Test
    public void aGamesFirstStartShowsTheToolboxGuide() throws Exception {
        // The property override is set before the service is created, and lasts only for this
        // test.
        ShadowSystemProperties.override("ro.feature.support_gb_turbo", "true");
        // the guide manager lives as long as the process; each test has an application of its own
        ReflectionHelpers.setStaticField(GuideManager.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        GameSettingsHelper.addGame(app, "com.example.game", 10123);
        Intent intent = new Intent(app, DockWindowManagerService.class).setAction("com.miui.gamebooster.service.GameBoxService");
        ServiceController<DockWindowManagerService> controller = Robolectric.buildService(DockWindowManagerService.class, intent).create();
        ISolteZoWindow.Stub.asInterface(controller.get().onBind(intent)).setWindowParams(1, true, "com.example.game", null, 10123);
        // This test advances 6 s instead of 3, so posts that fall due later than the other tests
        // wait for also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        TbGuideView guide = null;
        // Keeps the last TbGuideView found among the recorded views.
        for (View view : wm.getViews()) {
            if (view instanceof TbGuideView) {
                guide = (TbGuideView) view;
            }
        }
        // The guide's title must equal the one a PerformanceGuide built with 2 gives.
        assertEquals(new PerformanceGuide(2).getGuideTitle(), ((TextView) guide.findViewById(R.id.shoulder_ss_config_layout_title_text)).getText().toString());
        TextView gotIt = guide.findViewById(R.id.tb_guide_view_next_button);
        assertEquals("Got it", gotIt.getText().toString());
        // The click must both take the guide view out of the window manager and clear the
        // line-guide flag, so the guide is not shown again.
        gotIt.performClick();
        assertFalse(wm.getViews().contains(guide));
        assertFalse(PerformanceGuide.shouldShowLineGuide());
        controller.destroy();
        // Clears the static instance again, so the next test does not get a guide manager bound to
        // this test's application.
        ReflectionHelpers.setStaticField(GuideManager.class, "instance", null);
    }

    /** A game's first start in game mode pins the game turbo shortcut on the launcher. */
    @Test
    public void aGamesFirstStartPinsTheTurboShortcut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameSettingsHelper.addGame(app, "com.example.game", 10123);
        Intent intent = new Intent(app, DockWindowManagerService.class).setAction("com.miui.gamebooster.service.GameBoxService");
        ServiceController<DockWindowManagerService> controller = Robolectric.buildService(DockWindowManagerService.class, intent).create();
        ISolteZoWindow.Stub.asInterface(controller.get().onBind(intent)).setWindowParams(1, true, "com.example.game", null, 10123);
        // Runs the posts that are already due, then polls the shortcut flag up to 100 times 100
        // ms. The final 3 s advance runs any follow-up the flag's setter posted.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && !GameBoosterPrefs.isShortcutCreated(); i++) {
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(ShortcutManager.hasShortcut(app, ShortcutManager.ShortcutType.GAME_TURBO));
        controller.destroy();
    }
}
