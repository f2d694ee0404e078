package com.miui.soltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miui.securitycenter.R;
import com.miui.soltezo.ui.SolteZoRealMainActivity;
import com.miui.soltezo.utils.GameSettingsHelper;

import home.cards.FunctionDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home's "Game" tile opens the toolbox main screen at the game box: the listed games. */
@RunWith(RobolectricTestRunner.class)
public class GameToolboxEntryTest {

    private static void installGame(Application app, String pkg, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        GameSettingsHelper.addGame(app, pkg, uid);
    }

    @Test
    public void gameTileOpensMainScreenAtTheGameList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installGame(app, "com.example.racer", 10201);
        installGame(app, "com.example.chess", 10202);
        Intent intent = Intent.parseUri(FunctionDataProvider.getMyPhoneFunctions().get(5).getAction(), 0);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(SolteZoRealMainActivity.class.getName(), info.activityInfo.name);

        SolteZoRealMainActivity activity = Robolectric.buildActivity(SolteZoRealMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ScrollView scroll = (ScrollView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout root = (LinearLayout) scroll.getChildAt(0);
        TextView gamesTitle = null;
        LinearLayout games = null;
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
        assertEquals(Math.min(gamesTitle.getTop(), root.getHeight() - scroll.getHeight()), scroll.getScrollY());
    }
}
