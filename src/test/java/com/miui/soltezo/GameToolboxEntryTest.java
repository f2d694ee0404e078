/*
 * Checks the main screen's game box entry and its screen-ratio button, using games set up by
 * installGame, which makes each one a launchable package and a registered game. The first test
 * resolves the home tile's action to SolteZoRealMainActivity, then reads the built view tree for
 * the games' title, the list that follows it and the scroll position. The second follows the ratio
 * button to GameModeSettingsActivity and waits, in real time, for its list rows to fill.
 */
package com.miui.soltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.securitycenter.R;
import com.miui.soltezo.gamemode.GameModeSettingsActivity;
import com.miui.soltezo.ui.SolteZoRealMainActivity;
import com.miui.soltezo.utils.GameSettingsHelper;

import home.cards.FunctionDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

/** The home's "Game" tile opens the toolbox main screen at the game box: the listed games. */
@RunWith(RobolectricTestRunner.class)
public class GameToolboxEntryTest {

    /**
     * Installs a package whose main activity answers the launcher intent, then registers it as a
     * game with the same uid.
     */
    private static void installGame(Application app, String pkg, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        // The label is the package name, so the row text checked below is the package name.
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        GameSettingsHelper.addGame(app, pkg, uid);
    }

    @Test
    public void gameTileOpensMainScreenAtTheGameList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installGame(app, "com.example.racer", 10201);
        installGame(app, "com.example.chess", 10202);
        // The sixth phone function, at index 5, is taken as the Game tile; its action is an intent
        // URI, parsed with no flags.
        Intent intent = Intent.parseUri(FunctionDataProvider.getMyPhoneFunctions().get(5).getAction(), 0);
        // Resolving through the package manager shows that the tile reaches the activity through
        // its intent, not only when the activity is built directly.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(SolteZoRealMainActivity.class.getName(), info.activityInfo.name);

        SolteZoRealMainActivity activity = Robolectric.buildActivity(SolteZoRealMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Expects the content view's first child to be the ScrollView and that view's first child
        // to be the root column; a different layout makes the casts throw.
        ScrollView scroll = (ScrollView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout root = (LinearLayout) scroll.getChildAt(0);
        TextView gamesTitle = null;
        LinearLayout games = null;
        // The games' title is found by its text, and the list is the view right after it; without
        // that title, games stays null and the first assert throws.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof TextView && activity.getString(R.string.gb_main_games).contentEquals(((TextView) root.getChildAt(i)).getText())) {
                gamesTitle = (TextView) root.getChildAt(i);
                games = (LinearLayout) root.getChildAt(i + 1);
            }
        }
        assertEquals(2, games.getChildCount());
        assertEquals("com.example.racer", ((TextView) games.getChildAt(0)).getText().toString());
        // scrolled to the games' title, as far as the screen can scroll
        assertTrue(scroll.getScrollY() > 0);
        // The expected scroll is the title's top, clipped to the largest possible scroll. For
        // example, with the title at 1200, the root 1500 high and the scroll view 800 high, the
        // largest scroll is 700, so 700 is expected.
        assertEquals(Math.min(gamesTitle.getTop(), root.getHeight() - scroll.getHeight()), scroll.getScrollY());
    }

    /** Where games may run in another screen size, the main screen's screen-ratio button lists the games, each with its size. */
    @Test
    public void screenRatioListsTheGamesWithTheirSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both the property and the hinge feature are set before the activity is built.
        ShadowSystemProperties.override("ro.config.miui_compat_enable", "true");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE, true);
        installGame(app, "com.example.racer", 10201);
        installGame(app, "com.example.chess", 10202);
        SolteZoRealMainActivity main = Robolectric.buildActivity(SolteZoRealMainActivity.class,
                new Intent("com.miui.soltezo.action.ACCESS_MAINACTIVITY")).setup().get();
        List<View> buttons = new ArrayList<>();
        ToolboxPanelTest.collect(main.getWindow().getDecorView(), Button.class, buttons);
        for (View button : buttons) {
            if (main.getString(R.string.gb_main_game_mode).contentEquals(((Button) button).getText())) {
                button.performClick();
            }
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        // The started intent is built as GameModeSettingsActivity without its component being
        // checked.
        GameModeSettingsActivity ratio = Robolectric.buildActivity(GameModeSettingsActivity.class, next).setup().get();
        RecyclerView list = ratio.findViewById(R.id.recycler_view);
        // Rows arrive after setup: polls up to 50 × 100 ms = 5 s of real time, idling the looper
        // each time so posted results reach the list.
        for (int i = 0; i < 50 && list.getChildCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getChildCount());
        Spinner size = list.getChildAt(0).findViewById(R.id.scene_adapter_spinner);
        // No size was saved for either game, and the first row's spinner reads Full screen.
        assertEquals("Full screen", size.getSelectedItem().toString());
    }
}
