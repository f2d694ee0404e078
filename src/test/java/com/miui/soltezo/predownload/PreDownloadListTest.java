/*
 * Installs two launcher games and stores a JSON list of pre-download flags in Settings.System. It
 * then posts the game award notification and starts SettingsActivity from the intent saved in its
 * content PendingIntent. waitForGames polls until both games are listed. The test then checks that
 * no package is listed twice, that a stored package that is not installed is left out, the screen
 * title, and that each switch matches its stored flag. Tapping the switches must flip the flags
 * written back to that same setting.
 */
package com.miui.soltezo.predownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.securitycenter.R;
import com.miui.soltezo.ui.SettingsActivity;
import com.miui.soltezo.utils.NotificationHelper;
import com.miui.soltezo.widget.SwitchButton;

import org.json.JSONArray;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.predownload2.GameItem;
import soltezo.ui.AppAdapter;

import app.predownload.SdkEnvironment;
import app.predownload2.PredownloadUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game award notification opens the list of games to download ahead: each listed game that
 * is installed shows with its switch, and a switch tap starts or cancels its download ahead.
 */
@RunWith(RobolectricTestRunner.class)
public class PreDownloadListTest {

    /**
     * The pre-download helper and the download engine's state are process-wide: they keep the
     * package manager and the task store of the application that first used them.
     */
    @Before
    @After
    public void clearPredownloadState() throws Exception {
        // Nulling the private static field drops the cached helper, so the next use builds one
        // around this test's application.
        Field instance = PredownloadUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SdkEnvironment sdk = SdkEnvironment.Companion.getInstance();
        // Clears the same two fields of the SdkEnvironment singleton by reflection; the names must
        // match the declared fields, or getDeclaredField throws NoSuchFieldException.
        for (String name : new String[]{"taskManager", "appContext"}) {
            Field field = SdkEnvironment.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(sdk, null);
        }
    }

    /**
     * Registers the package and a main activity with a MAIN/LAUNCHER filter, so the shadow package
     * manager resolves it as a launchable app. Both the application and the activity carry the
     * label, because rowOf later finds rows by that text.
     */
    private static void installGame(Application app, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        activity.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The rows' packages; the download engine may list other games it knows of too. */
    private static List<String> shownPackages(RecyclerView list) {
        // A list or adapter that does not exist yet gives an empty result rather than a failure,
        // so waitForGames can poll before the activity has built its list.
        List<String> shown = new ArrayList<>();
        if (list != null && list.getAdapter() != null) {
            for (Object item : ((AppAdapter) list.getAdapter()).getItems()) {
                shown.add(((GameItem) item).packageName);
            }
        }
        return shown;
    }

    /**
     * Polls up to 200 times, idling the main looper and then sleeping 25 ms, so it waits about
     * five seconds before failing. It uses containsAll, so extra games from the download engine
     * don't stop the wait. With no packages given, it returns on the first pass, even if the list
     * is still null.
     */
    private static RecyclerView waitForGames(SettingsActivity activity, String... packages) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            if (shownPackages(list).containsAll(Arrays.asList(packages))) {
                return list;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("the list never showed " + Arrays.toString(packages));
    }

    /**
     * Only the children currently attached are searched, so a row that has not been laid out
     * counts as not shown.
     */
    private static View rowOf(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(label + " not shown");
    }

    private static boolean storedState(Application app, String pkg) throws Exception {
        // The setting is parsed again on each call, so the result reflects what the latest switch
        // tap wrote rather than the value set up at the start.
        JSONArray stored = new JSONArray(Settings.System.getString(app.getContentResolver(), "predownload_ui_enable"));
        for (int i = 0; i < stored.length(); i++) {
            if (pkg.equals(stored.getJSONObject(i).getString("pkgName"))) {
                return stored.getJSONObject(i).getBoolean("predownload");
            }
        }
        throw new AssertionError(pkg + " not stored");
    }

    @Test
    public void awardNotificationListsGamesAndSwitchesStartAndCancel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installGame(app, "com.example.racer", "Racer");
        installGame(app, "com.example.chess", "Chess");
        // Racer is stored on, chess off, and com.example.gone, which is never installed, on. The
        // assertions below expect racer checked, chess unchecked and gone absent.
        Settings.System.putString(app.getContentResolver(), "predownload_ui_enable",
                "[{\"pkgName\":\"com.example.racer\",\"predownload\":true},"
                        + "{\"pkgName\":\"com.example.chess\",\"predownload\":false},"
                        + "{\"pkgName\":\"com.example.gone\",\"predownload\":true}]");

        NotificationHelper.showGameAwardNotification(app);
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // This is the intent a tap on the notification would launch, so the activity opens exactly
        // as it would from the notification.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();

        RecyclerView list = waitForGames(activity, "com.example.racer", "com.example.chess");
        // both sources (the stored list with its awards, the download engine's games) have answered
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = shownPackages(list);
        // The set is smaller than the list whenever a package appears twice, for example one game
        // listed by both sources.
        assertEquals(new HashSet<>(shown).size(), shown.size());
        assertFalse(shown.contains("com.example.gone"));
        assertEquals(app.getString(R.string.game_lucky_title), ((TextView) activity.findViewById(R.id.title_view)).getText().toString());
        View racer = rowOf(list, "Racer");
        View chess = rowOf(list, "Chess");
        assertTrue(((SwitchButton) racer.findViewById(R.id.check)).isChecked());
        assertFalse(((SwitchButton) chess.findViewById(R.id.check)).isChecked());

        // Chess goes from off to on and racer from on to off. storedState then reads the setting
        // to confirm that each tap was written through, not just drawn.
        chess.findViewById(R.id.check).performClick();
        racer.findViewById(R.id.check).performClick();
        assertTrue(storedState(app, "com.example.chess"));
        assertFalse(storedState(app, "com.example.racer"));
    }
}
