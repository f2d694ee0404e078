package com.miui.soltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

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
}
