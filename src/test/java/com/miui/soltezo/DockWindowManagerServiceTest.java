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
import android.view.View;
import android.view.WindowManager;

import com.miui.dock.sidebar.SidebarCoverView;
import com.miui.soltezo.service.DockWindowManagerService;
import com.miui.soltezo.service.ISolteZoWindow;
import com.miui.soltezo.utils.GameSettingsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import gamemode.GameModeConfig;

/** Toolbox window service: started for a game, it enters game mode for that game and shows its sidebar, removed again when it stops. */
@RunWith(RobolectricTestRunner.class)
public class DockWindowManagerServiceTest {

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
        GameSettingsHelper.addGame(app, "com.example.game", 10123);
        Intent intent = new Intent(app, DockWindowManagerService.class).setAction("com.miui.gamebooster.service.GameBoxService");
        ServiceController<DockWindowManagerService> controller = Robolectric.buildService(DockWindowManagerService.class, intent).create();
        ISolteZoWindow window = ISolteZoWindow.Stub.asInterface(controller.get().onBind(intent));

        window.setWindowParams(1, true, "com.example.game", null, 10123);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("com.example.game", window.getWindowInfo());
        assertEquals(1, controller.get().getSidebarManager().getType());
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        assertTrue(hasSidebar(wm.getViews()));

        controller.destroy();
        assertFalse(hasSidebar(wm.getViews()));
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
        shadowOf(app.getPackageManager()).installPackage(info);
        GameSettingsHelper.addGame(app, "com.example.game", 10123);
        Intent intent = new Intent(app, DockWindowManagerService.class).setAction("com.miui.gamebooster.service.GameBoxService");
        ServiceController<DockWindowManagerService> controller = Robolectric.buildService(DockWindowManagerService.class, intent).create();
        ISolteZoWindow window = ISolteZoWindow.Stub.asInterface(controller.get().onBind(intent));

        window.setWindowParams(1, false, "com.example.game", null, 10123);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());
        window.setWindowMode(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        GameSettingsHelper.saveGameModeInfo(app, new GameModeConfig("com.example.game", 10123, 17, "1.5"));
        window.setWindowParams(1, false, "com.example.game", null, 10123);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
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
        app.sendBroadcast(removed, "com.miui.dock.permission.DOCK_EVENT");
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && GameSettingsHelper.getGameList(app).contains("com.example.game"); i++) {
            Thread.sleep(100);
        }

        List<String> games = GameSettingsHelper.getGameList(app);
        assertFalse(games.contains("com.example.game"));
        assertTrue(games.contains("com.example.other"));
        controller.destroy();
    }
}
