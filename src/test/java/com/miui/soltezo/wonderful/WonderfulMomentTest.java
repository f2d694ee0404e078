/*
 * Fakes the device's media store with Videos and installs the game under uid 10123. It then starts
 * DockWindowManagerService and passes it the game's window params through its binder. A
 * wonderful-moment broadcast for match m5a1 adds a window, and clicking it starts
 * GameVideoActivity, whose next intent opens WonderfulMomentActivity; that activity must list the
 * two m5a1 files, newer first. Tapping the second item starts GameVideoPlayActivity with that
 * file's URI and the match id, and its player must end up with both of the match's videos, the
 * tapped one current. A second test checks that the player finishes at once when it is built
 * straight from such an intent.
 */
package com.miui.soltezo.wonderful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import app.cache2.AppInfoHelper;

import com.google.android.exoplayer2.ui.PlayerView;
import com.miui.securitycenter.R;
import com.miui.soltezo.service.DockWindowManagerService;
import com.miui.soltezo.service.ISolteZoWindow;
import com.miui.soltezo.ui.GameVideoActivity;
import com.miui.soltezo.ui.GameVideoPlayActivity;
import com.miui.soltezo.ui.WonderfulMomentActivity;
import com.miui.soltezo.utils.GameSettingsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * After a match of a game with wonderful moments, the toast that tells of the recorded moments
 * opens them: the match's moments are listed, and a tap plays one in the toolbox's player.
 */
@RunWith(RobolectricTestRunner.class)
public class WonderfulMomentTest {
    /**
     * One package name is used for the package manager, the uid mapping, the game list and the
     * window params; these must agree for the game to be recognised.
     */
    private static final String GAME = "com.tencent.tmgp.sgame";

    /** The app-info cache is a singleton that keeps the installed list of earlier tests. */
    @Before
    @After
    public void clearAppInfoCache() throws Exception {
        // Nulling the singleton field makes the next use rebuild the cache, so it sees the game
        // this test installs.
        Field instance = AppInfoHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The device's videos: two of match "m5a1" (the newer first) and one of another match. */
    public static class Videos extends ContentProvider {
        /**
         * The cursor keeps this order because query ignores sortOrder, so the expected newer-first
         * list order rests on this array.
         */
        private static final String[] NAMES = {"/sdcard/Movies/sgame_m5a1_2.mp4", "/sdcard/Movies/sgame_m5a1_1.mp4", "/sdcard/Movies/sgame_b7c9_1.mp4"};

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns come from the caller's projection while each row holds one value, so a
            // projection of any other width makes addRow throw IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the first selection argument is used, with its LIKE wildcards stripped. An
            // argument such as %m5a1% becomes m5a1, which matches the first two names but not the
            // b7c9 one.
            String part = args[0].replace("%", "");
            for (String name : NAMES) {
                if (name.contains(part)) {
                    cursor.addRow(new Object[]{name});
                }
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void momentsToastListsTheMatchMomentsAndPlaysTheOneTapped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("ro.feature.support_gb_feature_enabled", "true");
        ShadowSystemProperties.override("ro.feature.support_gb_video_play", "true");
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        // Creating the provider under MediaStore.AUTHORITY sends content-resolver queries on media
        // URIs to Videos.
        Robolectric.buildContentProvider(Videos.class).create(media);
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        // The same uid 10123 is given to the installed app, the name lookup, the game list and the
        // window params, so a lookup by uid gives back GAME.
        game.applicationInfo.uid = 10123;
        shadowOf(app.getPackageManager()).installPackage(game);
        shadowOf(app.getPackageManager()).setNameForUid(10123, GAME);
        GameSettingsHelper.addGame(app, GAME, 10123);
        Intent toolbox = new Intent(app, DockWindowManagerService.class).setAction("com.miui.gamebooster.service.GameBoxService");
        DockWindowManagerService service = Robolectric.buildService(DockWindowManagerService.class, toolbox).create().get();
        // The service is driven through the interface returned by onBind, as a bound client would
        // drive it. Three seconds of looper time then let its delayed work run.
        ISolteZoWindow.Stub.asInterface(service.onBind(toolbox)).setWindowParams(1, true, GAME, null, 10123);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // setPackage makes the broadcast explicit to this app, and the extras carry the match id
        // and its video count.
        app.sendBroadcast(new Intent("action_toast_wonderful_moment").setPackage(app.getPackageName())
                .putExtra("match_md5", "m5a1").putExtra("match_video_count", 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        List<View> windows = wm.getViews();
        // The most recently added window view is taken as the moments toast and clicked.
        View toast = windows.get(windows.size() - 1);
        toast.performClick();

        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(GameVideoActivity.class.getName(), video.getComponent().getClassName());
        // Only created, not set up, because the test just needs the intent this activity starts,
        // which is read from its shadow.
        GameVideoActivity trampoline = Robolectric.buildActivity(GameVideoActivity.class, video).create().get();
        Intent open = shadowOf(trampoline).getNextStartedActivity();
        WonderfulMomentActivity moments = Robolectric.buildActivity(WonderfulMomentActivity.class, open).setup().get();

        ListView list = moments.findViewById(R.id.wonderful_moment_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("sgame_m5a1_2.mp4", list.getAdapter().getItem(0));
        assertEquals("sgame_m5a1_1.mp4", list.getAdapter().getItem(1));
        // Position 1 is the second item, sgame_m5a1_1.mp4, which the next intent must carry as a
        // file URI.
        list.performItemClick(null, 1, 1);

        Intent play = shadowOf(moments).getNextStartedActivity();
        assertEquals(GameVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Uri.parse("file:///sdcard/Movies/sgame_m5a1_1.mp4"), play.getData());
        assertEquals("m5a1", play.getStringExtra("key_match_info"));
        // Both the newer per-media permissions and the legacy storage permission are granted
        // before setup, so whichever one the player checks is held.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_VIDEO,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        GameVideoPlayActivity player = Robolectric.buildActivity(GameVideoPlayActivity.class, play).setup().get();
        PlayerView view = player.findViewById(R.id.video_surface_view);
        assertNotNull(view.getPlayer());
        // the match's playlist comes from a loader on a background thread
        for (int i = 0; i < 200 && view.getPlayer().getMediaItemCount() < 2; i++) {
            // Each pass sleeps 10 ms and then idles, so results posted back from the loader run;
            // 200 passes give it about two seconds.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the tapped moment plays, the match's other moment before it in the list
        assertEquals(2, view.getPlayer().getMediaItemCount());
        // With the count already two, the current item must still be the tapped file, not the
        // other moment listed before it.
        assertEquals(Uri.parse("file:///sdcard/Movies/sgame_m5a1_1.mp4"), view.getPlayer().getCurrentMediaItem().localConfiguration.uri);
    }

    /** On a device without video play, the player that a tapped moment opens closes at once. */
    @Test
    public void withoutVideoPlayThePlayerClosesAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent carries the same data and match extra that the moments list builds, but this
        // test sets no feature properties.
        Intent play = new Intent(app, GameVideoPlayActivity.class)
                .setData(Uri.parse("file:///sdcard/Movies/sgame_m5a1_1.mp4")).putExtra("key_match_info", "m5a1");
        GameVideoPlayActivity player = Robolectric.buildActivity(GameVideoPlayActivity.class, play).setup().get();
        assertTrue(player.isFinishing());
    }
}
