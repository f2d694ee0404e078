/*
 * Opens the toolbox panel the way a user does. openPanel starts DockWindowManagerService for a
 * game, waits for the shortcut list to fill, finds the sidebar line among the window manager's
 * views and drags it out with slideOut, returning the line's parent for lookups. Tests then find
 * rows by their text with collect and rowTitled and click them; the dock editor test also installs
 * launcher apps and waits for background work with settle. Every service started goes into a
 * shared list that the @After method destroys, and settings a test changes are put back in finally
 * blocks.
 */
package com.miui.soltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.dock.edit.DockAppEditActivity;
import com.miui.dock.edit.DockTileAdapter;
import com.miui.securitycenter.R;
import com.miui.soltezo.aihelper.AiHelperView;
import com.miui.soltezo.aihelper.GameAISettingsAdapter;
import com.miui.soltezo.service.DockWindowManagerService;
import com.miui.soltezo.service.ISolteZoWindow;
import com.miui.soltezo.utils.GameSettingsHelper;
import com.miui.soltezo.windowmanager.newbox.DockLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.dock.DockWindowManager;
import app.settings.AppSettingsPrefs;
import app.soltezo.active.ActiveRepository;

import booster.BoosterSettings;
import constants.DockSettingsStore;
import melveNo.AiGuardSettings;

/** In a game, sliding the toolbox's sidebar line out opens the panel: the game's tools, and the dock with its edit entry. */
@RunWith(RobolectricTestRunner.class)
public class ToolboxPanelTest {

    /**
     * Static because openPanel is static; it holds every service opened since the last
     * stopServices, including several opened by one test.
     */
    private static final List<ServiceController<DockWindowManagerService>> services = new ArrayList<>();

    /** Stops the toolbox services the test started, which takes their panels and receivers away. */
    @After
    public void stopServices() {
        for (ServiceController<DockWindowManagerService> service : services) {
            service.destroy();
        }
        // Emptied after destroying, so the static list carries no services into the next test.
        services.clear();
    }

    /** Enters game mode for a game and slides its sidebar line out; returns the opened panel's window. */
    static ViewGroup openPanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameSettingsHelper.addGame(app, "com.example.game", 10123);
        Intent intent = new Intent(app, DockWindowManagerService.class).setAction("com.miui.gamebooster.service.GameBoxService");
        ServiceController<DockWindowManagerService> controller = Robolectric.buildService(DockWindowManagerService.class, intent).create();
        // Added right after creation, so the service is destroyed after the test even if a later
        // step fails.
        services.add(controller);
        DockWindowManagerService service = controller.get();
        ISolteZoWindow.Stub.asInterface(service.onBind(intent)).setWindowParams(1, true, "com.example.game", null, 10123);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the shortcut grid's items are filled on a worker thread as the service starts
        Field sidebar = DockWindowManagerService.class.getDeclaredField("mSidebarController");
        sidebar.setAccessible(true);
        Field items = DockWindowManager.class.getDeclaredField("shortcutItems");
        items.setAccessible(true);
        List<?> shortcuts = (List<?>) items.get(sidebar.get(service));
        // Polls up to 500 × 10 ms = 5 s until four shortcuts are there, idling the main looper
        // each time; if they never arrive, the test goes on and its own asserts decide.
        for (int i = 0; i < 500 && shortcuts.size() < 4; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        View line = null;
        for (View view : wm.getViews()) {
            // The first window view holding a sidebar_line is used; if there is none, line stays
            // null and slideOut throws.
            if (line == null && view.findViewById(R.id.sidebar_line) != null) {
                line = view.findViewById(R.id.sidebar_line);
            }
        }
        return slideOut(line);
    }

    /**
     * Sends one gesture sharing down time t: down at x 0, a move to x 400 after 50 ms and up at x
     * 400 after 100 ms, all at y 500, which is a 400-pixel drag. It then runs three seconds of
     * looper time so the panel can open.
     */
    private static ViewGroup slideOut(View line) {
        long t = SystemClock.uptimeMillis();
        line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 500, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400, 500, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Later lookups search the subtree of the line's parent.
        return (ViewGroup) line.getParent();
    }

    /**
     * Walks depth first in child order, starting with the given view itself; every view that is an
     * instance of type is appended to found, which may already hold entries.
     */
    static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    static View rowTitled(ViewGroup panel, String title) {
        List<View> texts = new ArrayList<>();
        collect(panel, TextView.class, texts);
        for (View text : texts) {
            // contentEquals compares the text as characters, so styled text matches a plain title
            // too.
            if (title.contentEquals(((TextView) text).getText())) {
                // The first match's parent is taken as the row and is what callers click; null is
                // returned when no text matches.
                return (View) text.getParent();
            }
        }
        return null;
    }

    @Test
    public void panelShowsTheGamesToolsAndATapActs() throws Exception {
        // Set before openPanel, so the service builds the new dock's panel.
        ShadowSystemProperties.override("ro.feature.support_gb_new_dock", "true");
        ViewGroup panel = openPanel();
        Application app = RuntimeEnvironment.getApplication();

        assertNotNull(rowTitled(panel, app.getString(R.string.game_tool_record)));
        assertNotNull(rowTitled(panel, app.getString(R.string.game_tool_quick_screenshot)));
        // the grid is not cut at the panel's height: its last row scrolls into view
        RecyclerView grid = panel.findViewById(R.id.game_toolbox_main_view_recycler_view);
        // The last laid-out child must end within the grid's height.
        assertTrue(grid.getChildAt(grid.getChildCount() - 1).getBottom() <= grid.getHeight());
        View dnd = rowTitled(panel, app.getString(R.string.game_boost_dnd));
        // Read before the click, so the check holds whichever state do-not-disturb starts in.
        boolean dndWasOn = BoosterSettings.isDndOn(false);
        dnd.performClick();
        assertEquals(!dndWasOn, BoosterSettings.isDndOn(false));
    }

    @Test
    public void withoutTheNewDockThePanelIsTheShortcutGrid() throws Exception {
        // Without the new dock property, the first GridView in the panel must hold four items, the
        // same count openPanel waited for in the shortcut list.
        ViewGroup panel = openPanel();
        List<View> grids = new ArrayList<>();
        collect(panel, GridView.class, grids);
        GridView grid = (GridView) grids.get(0);
        assertEquals(4, grid.getAdapter().getCount());

        // the last shortcut switches do-not-disturb
        boolean dndWasOn = BoosterSettings.isDndOn(false);
        // Clicks position 3 with id 3, the fourth and last item.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals(!dndWasOn, BoosterSettings.isDndOn(false));
    }

    /** The game's cached tools from the server may start with the performance tool; the panel still shows it. */
    @Test
    public void aCachedPerformanceToolFirstStillShowsInThePanel() throws Exception {
        ShadowSystemProperties.override("ro.feature.support_gb_new_dock", "true");
        // Written before openPanel, so the panel is built with this cached entry for the game.
        AppSettingsPrefs.putString("com.example.game",
                "{\"v\":0,\"template\":118111,\"functionId\":10020202}");
        try {
            ViewGroup panel = openPanel();
            assertNotNull(rowTitled(panel, RuntimeEnvironment.getApplication().getString(R.string.game_boost_tool_performance_config)));
        } finally {
            // Both the active data and the cached string are reset, so no later test sees them.
            ActiveRepository.getInstance().resetActiveData("com.example.game");
            AppSettingsPrefs.putString("com.example.game", "");
        }
    }

    /** The panel opens beside the dock strip; its tabs switch between the game centre and the toolbox. */
    @Test
    public void panelTabsSwitchBetweenGameCenterAndToolbox() throws Exception {
        ShadowSystemProperties.override("ro.feature.support_gb_new_dock", "true");
        ViewGroup panel = openPanel();
        List<View> docks = new ArrayList<>();
        collect(panel, DockLayout.class, docks);
        // Both hosts are in the panel at once; the tabs only change which one is visible.
        View toolbox = panel.findViewById(R.id.container_host_toolbox_view);
        View center = panel.findViewById(R.id.container_host_game_center_view);
        int[] dock = new int[2];
        int[] host = new int[2];
        docks.get(0).getLocationOnScreen(dock);
        toolbox.getLocationOnScreen(host);
        // The toolbox host's left edge must lie at or to the right of the dock's right edge, so
        // the two don't overlap.
        assertTrue(host[0] >= dock[0] + docks.get(0).getWidth());

        // Clicking container_host_game_mode_tab hides the toolbox and shows the game centre;
        // container_host_game_center_tab does the reverse.
        panel.findViewById(R.id.container_host_game_mode_tab).performClick();
        assertEquals(View.GONE, toolbox.getVisibility());
        assertEquals(View.VISIBLE, center.getVisibility());
        panel.findViewById(R.id.container_host_game_center_tab).performClick();
        assertEquals(View.VISIBLE, toolbox.getVisibility());
        assertEquals(View.GONE, center.getVisibility());
    }

    /** Where the game assistant is offered, its tool opens the pane of the game's AI settings, whose back button closes it; with no game centre it says the assistant is not there yet. */
    @Test
    public void theGameAssistantToolOpensItsPaneAndBackClosesIt() throws Exception {
        ShadowSystemProperties.override("ro.feature.support_gb_new_dock", "true");
        ShadowSystemProperties.override("ro.feature.support_gb_screen_frame", "true");
        // Enabled before the panel opens, and always disabled again in the finally block.
        AiGuardSettings.setDataUploadEnabled(true);
        try {
            ViewGroup panel = openPanel();
            Application app = RuntimeEnvironment.getApplication();
            // no game centre here: the pane says the assistant is not available yet
            shadowOf(app).declareActionUnbindable("com.xiaomi.gamecenter.userinfo.LoginStatusService");
            rowTitled(panel, app.getString(R.string.game_boost_tool_game_ai_service)).performClick();
            List<View> panes = new ArrayList<>();
            collect(panel, AiHelperView.class, panes);
            // Exactly one pane must be added into the panel, and its settings list must use
            // GameAISettingsAdapter.
            assertEquals(1, panes.size());
            RecyclerView settings = panes.get(0).findViewById(R.id.ai_function_settings);
            assertTrue(settings.getAdapter() instanceof GameAISettingsAdapter);

            // the pane's back button takes it away again
            panes.get(0).findViewById(R.id.continueBtn).performClick();
            // Collected again after the back click: the pane must be gone.
            panes.clear();
            collect(panel, AiHelperView.class, panes);
            assertEquals(0, panes.size());
            // One second of looper time lets the toast about the unavailable assistant be posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(app.getString(R.string.setting_alpha_tip), ShadowToast.getTextOfLatestToast());
        } finally {
            AiGuardSettings.setDataUploadEnabled(false);
        }
    }

    /** Installs an app that the launcher lists. */
    private static void installApp(String pkg, String label, int uid) {
        // The same setup as GameToolboxEntryTest's installGame, with a label of its own, but the
        // app is not registered as a game.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** The dock editor loads and saves its lists off the main thread: lets that work end. */
    private static void settle() throws InterruptedException {
        // Each round sleeps 100 ms of real time for worker threads, then runs 200 ms of looper
        // time; 20 rounds make 2 s of real time and 4 s of looper time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private static DockAppEditActivity openEditor(Intent edit) throws InterruptedException {
        // setup() runs create through resume before the editor's loading is waited for.
        DockAppEditActivity activity = Robolectric.buildActivity(DockAppEditActivity.class, edit).setup().get();
        settle();
        return activity;
    }

    @Test
    public void dockEntryEditsTheDocksApps() throws Exception {
        ShadowSystemProperties.override("ro.feature.support_gb_new_dock", "true");
        installApp("com.example.notes", "Notes", 10301);
        installApp("com.example.maps", "Maps", 10302);
        installApp("com.example.music", "Music", 10303);
        installApp("com.example.chat", "Chat", 10304);
        // Notes, maps and music are in the dock before the panel opens; chat stays out for the
        // editor to offer.
        DockSettingsStore.saveConfig(Arrays.asList("com.example.notes,,0", "com.example.maps,,0", "com.example.music,,0"));
        ViewGroup panel = openPanel();
        List<View> docks = new ArrayList<>();
        collect(panel, DockLayout.class, docks);
        RecyclerView dock = (RecyclerView) ((ViewGroup) docks.get(0)).getChildAt(0);
        // Four items from three saved apps: the item at position 3 is the entry clicked next to
        // open the editor.
        assertEquals(4, dock.getAdapter().getItemCount());

        dock.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.dock_item_icon).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DockAppEditActivity.class.getName(), edit.getComponent().getClassName());
        DockAppEditActivity activity = openEditor(edit);
        // the editor is a full screen of its own: no action bar lies over its count
        assertNull(activity.getSupportActionBar());
        assertEquals("Up to 10 apps in the dock", ((TextView) activity.findViewById(R.id.dock_count)).getText().toString());
        RecyclerView tiles = activity.findViewById(R.id.dock_rv);
        // One tile per saved dock app.
        assertEquals(3, ((DockTileAdapter) tiles.getAdapter()).getItems().size());

        // chat, not in the dock, is offered in the add list; notes leaves the dock and chat joins it;
        // Done keeps maps, music and chat, which the editor shows again
        RecyclerView apps = activity.findViewById(R.id.app_rv);
        assertNotNull(rowTitled(apps, "Chat"));
        // Maps is already in the dock, so the add list leaves it out.
        assertNull(rowTitled(apps, "Maps"));
        // Clicking tile 0, notes, takes it out of the dock.
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        rowTitled(apps, "Chat").performClick();
        settle();
        activity.findViewById(R.id.done_btn).performClick();
        settle();
        assertTrue(activity.isFinishing());
        // The saved order is the kept apps in their old order, followed by the added chat.
        assertEquals(Arrays.asList("com.example.maps,,0", "com.example.music,,0", "com.example.chat,,0"), DockSettingsStore.loadConfig());
        // Reopening with the same intent reads the saved list back.
        RecyclerView reopened = openEditor(edit).findViewById(R.id.dock_rv);
        assertEquals(3, ((DockTileAdapter) reopened.getAdapter()).getItems().size());
    }

    @Test
    public void aPanelOpenedAgainKeepsOneRemoveReceiver() throws Exception {
        ViewGroup panel = openPanel();
        Application app = RuntimeEnvironment.getApplication();
        // The line is found again inside the panel's subtree; it is the same view openPanel
        // dragged.
        View line = panel.findViewById(R.id.sidebar_line);
        for (int i = 0; i < 2; i++) {
            // Each round closes the panel with the remove broadcast, lets that finish, and opens
            // the panel again.
            DockWindowManager.sendRemoveGameTurboView(app);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            slideOut(line);
        }
        // LocalBroadcastManager's private map from action to registered receivers is read by
        // reflection.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        Map<String, List<?>> byAction = (Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(app));
        // One entry after two reopenings: a receiver registered on each opening and never removed
        // would make this 2 or more.
        assertEquals(1, byAction.get("remove_gameturbo_view").size());
    }
}
