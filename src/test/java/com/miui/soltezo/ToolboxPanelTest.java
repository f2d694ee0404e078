package com.miui.soltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.dock.edit.DockAppEditActivity;
import com.miui.securitycenter.R;
import com.miui.soltezo.service.DockWindowManagerService;
import com.miui.soltezo.service.ISolteZoWindow;
import com.miui.soltezo.utils.GameSettingsHelper;
import com.miui.soltezo.windowmanager.newbox.DockLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import booster.BoosterSettings;
import constants.RotationUtils;

/** In a game, sliding the toolbox's sidebar line out opens the panel: the game's tools, and the dock with its edit entry. */
@RunWith(RobolectricTestRunner.class)
public class ToolboxPanelTest {

    /** Enters game mode for a game and slides its sidebar line out; returns the opened panel's window. */
    private static ViewGroup openPanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameSettingsHelper.addGame(app, "com.example.game", 10123);
        Intent intent = new Intent(app, DockWindowManagerService.class).setAction("com.miui.gamebooster.service.GameBoxService");
        DockWindowManagerService service = Robolectric.buildService(DockWindowManagerService.class, intent).create().get();
        ISolteZoWindow.Stub.asInterface(service.onBind(intent)).setWindowParams(1, true, "com.example.game", null, 10123);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        View line = null;
        for (View view : wm.getViews()) {
            if (line == null && view.findViewById(R.id.sidebar_line) != null) {
                line = view.findViewById(R.id.sidebar_line);
            }
        }
        long t = SystemClock.uptimeMillis();
        line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 500, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400, 500, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return (ViewGroup) line.getParent();
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static View rowTitled(ViewGroup panel, String title) {
        List<View> texts = new ArrayList<>();
        collect(panel, TextView.class, texts);
        for (View text : texts) {
            if (title.contentEquals(((TextView) text).getText())) {
                return (View) text.getParent();
            }
        }
        return null;
    }

    @Test
    public void panelShowsTheGamesToolsAndATapActs() throws Exception {
        ShadowSystemProperties.override("ro.feature.support_gb_new_dock", "true");
        ViewGroup panel = openPanel();
        Application app = RuntimeEnvironment.getApplication();

        assertNotNull(rowTitled(panel, app.getString(R.string.game_tool_record)));
        assertNotNull(rowTitled(panel, app.getString(R.string.game_tool_quick_screenshot)));
        View dnd = rowTitled(panel, app.getString(R.string.game_boost_dnd));
        boolean dndWasOn = BoosterSettings.isDndOn(false);
        dnd.performClick();
        assertEquals(!dndWasOn, BoosterSettings.isDndOn(false));
    }

    @Test
    public void withoutTheNewDockThePanelIsTheShortcutGrid() throws Exception {
        ViewGroup panel = openPanel();
        List<View> grids = new ArrayList<>();
        collect(panel, GridView.class, grids);
        GridView grid = (GridView) grids.get(0);
        assertEquals(4, grid.getAdapter().getCount());

        // the last shortcut switches do-not-disturb
        boolean dndWasOn = BoosterSettings.isDndOn(false);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals(!dndWasOn, BoosterSettings.isDndOn(false));
    }

    @Test
    public void dockEntryEditsTheDocksApps() throws Exception {
        ShadowSystemProperties.override("ro.feature.support_gb_new_dock", "true");
        RotationUtils.saveConfig(Arrays.asList("com.example.notes,,10301", "com.example.maps,,10302"));
        ViewGroup panel = openPanel();
        List<View> docks = new ArrayList<>();
        collect(panel, DockLayout.class, docks);
        RecyclerView dock = (RecyclerView) ((ViewGroup) docks.get(0)).getChildAt(0);
        assertEquals(3, dock.getAdapter().getItemCount());

        dock.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.dock_item_icon).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DockAppEditActivity.class.getName(), edit.getComponent().getClassName());
        DockAppEditActivity activity = Robolectric.buildActivity(DockAppEditActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Up to 10 apps in the dock", ((TextView) activity.findViewById(R.id.dock_count)).getText().toString());
        activity.findViewById(R.id.done_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
