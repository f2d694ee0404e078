/*
 * Walks from the game booster's main screen to the toolbox settings and through the game-uninstall
 * list. Games are planted as installed packages with the game category and matching storage stats,
 * next to one non-game. The app-info singleton is reset around every test. The test waits for both
 * game rows to show sizes, ticks them and confirms the dialog. It then plays the package manager's
 * part: it swaps the shadow's static map of pending delete callbacks for one it can drain. It
 * deletes each pending package and answers success until the list is empty.
 */
package com.miui.gamebooster.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.securitycenter.R;
import com.miui.soltezo.ui.SettingsActivity;
import com.miui.soltezo.ui.SolteZoRealMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import app.cache2.AppInfoHelper;

import miuix.appcompat.app.AlertDialog;

/**
 * The toolbox settings, opened from the game booster's main screen, list the installed games with
 * their size; the games ticked are uninstalled after the user confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class GameUninstallTest {

    /** The app-info cache is a singleton that keeps the installed list of earlier tests. */
    @Before
    @After
    public void clearAppInfoCache() throws Exception {
        // Reflection because the field is private; a static field is set with a null instance.
        Field instance = AppInfoHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void installGame(Application app, String pkg, String label, long codeBytes, long dataBytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.category = ApplicationInfo.CATEGORY_GAME;
        info.applicationInfo.uid = Process.myUid();
        // The default volume, the same key the storage stats are registered under below.
        info.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        shadowOf(app.getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        stats.codeBytes = codeBytes;
        stats.dataBytes = dataBytes;
        // Registered for the test process's user; the size shown for a game is its code bytes plus
        // data bytes.
        shadowOf(app.getSystemService(StorageStatsManager.class)).addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    /**
     * Runs each before every drain so pending work can be answered, and checks done after the
     * drain; 800 rounds with a 25 ms sleep after each miss.
     */
    private static void waitFor(BooleanSupplier done, Runnable each) throws InterruptedException {
        // up to 20 s: the sizes and the uninstalls run on worker threads, slow on a loaded machine
        for (int i = 0; i < 800; i++) {
            each.run();
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Expects a TextView under that id in the row; any other view fails with a cast error.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenOpensTheGameListAndTickedGamesAreUninstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installGame(app, "com.example.racer", "Racer", 3_000_000, 1_000_000);
        installGame(app, "com.example.chess", "Chess", 2_000_000, 0);
        // No game category and no storage stats: this package must stay off the list and survive
        // the uninstall.
        PackageInfo notAGame = new PackageInfo();
        notAGame.packageName = "com.example.notes";
        notAGame.applicationInfo = new ApplicationInfo();
        notAGame.applicationInfo.packageName = "com.example.notes";
        shadowOf(app.getPackageManager()).installPackage(notAGame);

        SolteZoRealMainActivity main = Robolectric.buildActivity(SolteZoRealMainActivity.class,
                new Intent("com.miui.soltezo.action.ACCESS_MAINACTIVITY")).setup().get();
        // Found by its visible label; null here would make the click throw.
        Button toolbox = findButton(main.findViewById(android.R.id.content), app.getString(R.string.gb_main_toolbox));
        toolbox.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();

        RecyclerView list = settings.findViewById(R.id.game_uninstall_recycler_view);
        // Waits until two rows are laid out and the second has a size, since sizes fill in after
        // the rows; the non-game would make a third row.
        waitFor(() -> list.getChildCount() == 2 && text(list.getChildAt(1), R.id.app_size).length() > 0, () -> { });
        assertEquals(app.getString(R.string.game_uninstall_text), ((TextView) settings.findViewById(R.id.game_uninstall_title_view)).getText().toString());
        // on a phone held upright the tabs sit above the page, which takes the screen's width
        assertEquals(settings.getWindow().getDecorView().getWidth(), list.getWidth());
        // Rows are found by label rather than position, so the list's order does not matter.
        View racer = rowOf(list, "Racer");
        View chess = rowOf(list, "Chess");
        // Racer has 3,000,000 + 1,000,000 = 4,000,000 bytes, shown as 4.0 MB; Chess has 2,000,000
        // + 0, shown as 2.0 MB.
        assertEquals("4.0 MB", text(racer, R.id.app_size));
        assertEquals("2.0 MB", text(chess, R.id.app_size));
        View delete = settings.findViewById(R.id.game_uninstall_delete_button);
        // Nothing is ticked yet, so the delete button stays off.
        assertFalse(delete.isEnabled());

        // A click anywhere on a row toggles its check box.
        racer.performClick();
        chess.performClick();
        assertTrue(((CheckBox) racer.findViewById(R.id.app_check_box)).isChecked());
        assertTrue(delete.isEnabled());
        // the worker asks for the next removal as soon as one is answered, so each is taken from the
        // host's pending ones before its answer (its doPendingUninstallCallbacks clears them after)
        Field pendingField = ShadowPackageManager.class.getDeclaredField("pendingDeleteCallbacks");
        pendingField.setAccessible(true);
        Map<String, IPackageDeleteObserver> pending = new ConcurrentHashMap<>();
        pendingField.set(null, pending);
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        PackageManager pm = app.getPackageManager();
        // Each round deletes every pending package from the shadow and then answers success, which
        // lets the worker ask for the next. The wait ends when the adapter holds no items.
        waitFor(() -> list.getAdapter().getItemCount() == 0, () -> {
            for (String pkg : pending.keySet()) {
                // Removed before answering, so no callback is answered twice and the next request
                // finds its slot free.
                IPackageDeleteObserver observer = pending.remove(pkg);
                shadowOf(pm).deletePackage(pkg);
                try {
                    observer.packageDeleted(pkg, PackageManager.DELETE_SUCCEEDED);
                } catch (android.os.RemoteException e) {
                    throw new AssertionError(e);
                }
            }
        });
        // The empty view shows once the last game is gone.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.game_uninstall_empty_view).getVisibility());
        assertFalse(isInstalled(pm, "com.example.racer"));
        assertFalse(isInstalled(pm, "com.example.chess"));
        // The non-game was never offered, so it is still installed.
        assertTrue(isInstalled(pm, "com.example.notes"));
    }

    /**
     * Matches the name view's text exactly; throws when no laid-out row carries the label.
     */
    private static View rowOf(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(text(list.getChildAt(i), R.id.name))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(label + " not listed");
    }

    /**
     * getPackageInfo throws for an unknown package, which becomes false.
     */
    private static boolean isInstalled(PackageManager pm, String pkg) {
        try {
            pm.getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Matches the whole label exactly, depth-first in child order; returns null when no button
     * carries it.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
