/*
 * Robolectric tests of the pre-download binder service as games call it. The first test registers
 * a game and puts the dock window service into game mode through its binder. It then calls
 * PreDownloadService as the game's uid and expects the guide dialog. The second test stores a
 * switched-on row for a game, checks that the service is exported without a permission, and reads
 * the switch back as that uid. The helper singleton is cleared around every test.
 */
package com.xiaomi.game.predownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.miui.securitycenter.R;
import com.miui.soltezo.service.DockWindowManagerService;
import com.miui.soltezo.service.ISolteZoWindow;
import com.miui.soltezo.utils.GameSettingsHelper;
import com.xiaomi.ecosys.gameservice.ability.predownload.IPreDownload;
import com.xiaomi.game.predownload.database.PreloadDatabase;
import com.xiaomi.game.predownload.service.PreDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import app.download.model.PreDownloadNotice;
import app.predownload2.PredownloadUtils;
import miuix.appcompat.app.AlertDialog;

/** Games bind the pre-download service: asking for its guide while it runs shows the guide dialog over it. */
@RunWith(RobolectricTestRunner.class)
public class PreDownloadGuideTest {

    /** The pre-download helper is process-wide: it keeps the receivers of the application that first used it. */
    @Before
    @After
    public void clearPredownloadHelper() throws Exception {
        // The field is static, so set(null, null) clears it, and the next use builds a fresh
        // helper for this test's application. If the field is renamed, getDeclaredField throws and
        // every test fails in setup.
        Field instance = PredownloadUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A game installed under its own uid, which the package manager names. */
    private static void installGame(Application app, String pkg, int uid) {
        // setNameForUid makes the package manager map the uid back to the package name. This is
        // how a Binder calling uid can be turned into a game.
        PackageInfo game = new PackageInfo();
        game.packageName = pkg;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = pkg;
        game.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(game);
        shadowOf(app.getPackageManager()).setNameForUid(uid, pkg);
    }

    @Test
    public void gameAskingForGuideInGameModeShowsTheGuideDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The game is registered in the game settings under the same uid it was installed with.
        installGame(app, "com.example.shooter", 10123);
        GameSettingsHelper.addGame(app, "com.example.shooter", 10123);
        Intent toolbox = new Intent(app, DockWindowManagerService.class).setAction("com.miui.gamebooster.service.GameBoxService");
        DockWindowManagerService service = Robolectric.buildService(DockWindowManagerService.class, toolbox).create().get();
        // Calls the dock service through its binder interface as a client would, with the game's
        // package and uid.
        ISolteZoWindow.Stub.asInterface(service.onBind(toolbox)).setWindowParams(1, true, "com.example.shooter", null, 10123);
        // Runs main-looper work posted up to 3 seconds ahead, so delayed steps of the mode switch
        // finish before the guide is asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent bind = new Intent(app, PreDownloadService.class);
        IPreDownload preDownload = IPreDownload.Stub.asInterface(Robolectric.buildService(PreDownloadService.class, bind).create().get().onBind(bind));
        // Makes the following binder call appear to come from the game's uid. The reset after it
        // keeps later calls from inheriting that uid.
        ShadowBinder.setCallingUid(10123);
        assertEquals(1, preDownload.showPreDownloadGuide());
        ShadowBinder.reset();
        // The dialog is shown by main-looper work, so the looper is idled before the dialog is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.predownload_update_title), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void gameBindingTheServiceByItsComponentLearnsItsOwnSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installGame(app, "com.example.racer", 10124);
        // the user switched download-ahead on for the game
        Thread save = new Thread(() -> PreloadDatabase.Companion.getDatabase(app).getPreloadDao()
                .saveItem(new PreDownloadNotice("com.example.racer", 1L, "Racer", 0L, 0L, false, true)));
        save.start();
        save.join();

        // the game names the service by its component; the manifest lets another app bind it
        Intent bind = new Intent().setComponent(new ComponentName(app.getPackageName(), PreDownloadService.class.getName()));
        // Resolving the explicit component returns the manifest's declaration. The next two checks
        // expect another app to be able to bind it.
        ServiceInfo declared = app.getPackageManager().resolveService(bind, 0).serviceInfo;
        assertTrue(declared.exported);
        assertNull(declared.permission);
        IPreDownload preDownload = IPreDownload.Stub.asInterface(Robolectric.buildService(PreDownloadService.class, bind).create().get().onBind(bind));
        ShadowBinder.setCallingUid(10124);
        // The finally block resets the calling uid even when the assertion fails.
        try {
            assertEquals(1, preDownload.getPreDownloadSwitchStatus());
        } finally {
            ShadowBinder.reset();
        }
    }
}
