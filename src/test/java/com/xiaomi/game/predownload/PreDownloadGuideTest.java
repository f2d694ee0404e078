package com.xiaomi.game.predownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.miui.securitycenter.R;
import com.miui.soltezo.service.DockWindowManagerService;
import com.miui.soltezo.service.ISolteZoWindow;
import com.miui.soltezo.utils.GameSettingsHelper;
import com.xiaomi.ecosys.gameservice.ability.predownload.IPreDownload;
import com.xiaomi.game.predownload.service.PreDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import miuix.appcompat.app.AlertDialog;

/** A game asks the pre-download service for its guide while it runs: the guide dialog shows over it. */
@RunWith(RobolectricTestRunner.class)
public class PreDownloadGuideTest {

    @Test
    public void gameAskingForGuideInGameModeShowsTheGuideDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = "com.example.game";
        game.applicationInfo.uid = 10123;
        shadowOf(app.getPackageManager()).installPackage(game);
        shadowOf(app.getPackageManager()).setNameForUid(10123, "com.example.game");
        GameSettingsHelper.addGame(app, "com.example.game", 10123);
        Intent toolbox = new Intent(app, DockWindowManagerService.class).setAction("com.miui.gamebooster.service.GameBoxService");
        DockWindowManagerService service = Robolectric.buildService(DockWindowManagerService.class, toolbox).create().get();
        ISolteZoWindow.Stub.asInterface(service.onBind(toolbox)).setWindowParams(1, true, "com.example.game", null, 10123);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent bind = new Intent(app, PreDownloadService.class);
        IPreDownload preDownload = IPreDownload.Stub.asInterface(Robolectric.buildService(PreDownloadService.class, bind).create().get().onBind(bind));
        ShadowBinder.setCallingUid(10123);
        assertEquals(1, preDownload.showPreDownloadGuide());
        ShadowBinder.reset();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.predownload_update_title), shadowOf(dialog).getTitle().toString());
    }
}
