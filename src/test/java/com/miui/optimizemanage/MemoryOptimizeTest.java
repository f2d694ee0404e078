/*
 * Robolectric tests of the memory-optimize screen against a shadowed ActivityManager.
 * DeviceActivityManager records each package passed to killBackgroundProcesses and raises
 * available memory by FREED_PER_APP per stopped app, so the freed amount on the result page
 * follows from the stop count; an optional latch holds each stop to act as a slow clean. setUp
 * clears that static state and reports 4,000,000,000 total and 1,000,000,000 available bytes. Each
 * test sets the running processes, builds the activity and polls with waitFor until the expected
 * text or flag appears.
 */
package com.miui.optimizemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.SizeFormatter;

import com.miui.common.utils.DeviceWindowUtils;
import com.miui.securitycenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Memory optimize: the background apps are stopped (not this app, the foreground ones or the apps
 * locked against cleaning) and the memory freed is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryOptimizeTest.DeviceActivityManager.class)
public class MemoryOptimizeTest {
    /**
     * 64 MiB, that is 67,108,864 bytes per stopped app.
     */
    private static final long FREED_PER_APP = 64L * 1024 * 1024;

    /** The device: each stopped app frees FREED_PER_APP of memory. */
    @Implements(ActivityManager.class)
    public static class DeviceActivityManager extends ShadowActivityManager {
        /**
         * Static so tests can read it through the class; setUp clears it because it outlives each
         * test.
         */
        static final List<String> stopped = new ArrayList<>();
        /** While set and not counted down, stopping an app waits, as a slow clean does. */
        static CountDownLatch slowClean;

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // The wait happens on whichever thread stops the app; an interrupt restores the
            // thread's flag and the stop is still recorded.
            if (slowClean != null) {
                try {
                    slowClean.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            stopped.add(packageName);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            info.totalMem = 4_000_000_000L;
            // Available memory follows the stop count: after two stops it is 1,000,000,000 + 2 ×
            // 67,108,864 = 1,134,217,728 bytes.
            info.availMem = 1_000_000_000L + stopped.size() * FREED_PER_APP;
            // Later getMemoryInfo calls on the shadow return these new numbers.
            setMemoryInfo(info);
        }
    }

    private ShadowActivityManager activityManager;

    @Before
    public void setUp() {
        // Resets the static list and latch, which a previous test may have changed.
        DeviceActivityManager.stopped.clear();
        DeviceActivityManager.slowClean = null;
        Context app = RuntimeEnvironment.getApplication();
        activityManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4_000_000_000L;
        info.availMem = 1_000_000_000L;
        activityManager.setMemoryInfo(info);
    }

    @Test
    public void stopsBackgroundAppsAndShowsFreedMemory() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Locks the music app against cleaning for user 0, so it is kept although it is cached.
        DeviceWindowUtils.setAppLocked("com.example.music", 0, true);
        // Of these five, only the cached game and the service-importance mail are expected to
        // stop, in that order; the locked music, the foreground maps and this app's own package
        // are kept.
        activityManager.setProcesses(Arrays.asList(
                process("com.example.game", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.music", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.mail", ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE),
                process("com.example.maps", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
                process(app.getPackageName(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));

        OptimizemanageMainActivity activity = Robolectric.buildActivity(OptimizemanageMainActivity.class).setup().get();
        // the result page: the memory freed and its share of the total memory (3 %)
        String freed = activity.getString(R.string.oneclean_cleanup_size_percent,
                SizeFormatter.formatSize(activity, 2 * FREED_PER_APP), 2 * FREED_PER_APP * 100 / 4_000_000_000L);
        // Searches every non-empty text in the window for the expected result line.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(freed));

        assertEquals(Arrays.asList("com.example.game", "com.example.mail"), DeviceActivityManager.stopped);
        // A finished clean records its time in OptimizeSettings.
        assertTrue(OptimizeSettings.getLastCleanTime(app) > 0);
    }

    @Test
    public void nothingInTheBackgroundShowsNoJunk() throws Exception {
        // Only a foreground process runs, so there is nothing to stop.
        activityManager.setProcesses(Arrays.asList(
                process("com.example.maps", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
        OptimizemanageMainActivity activity = Robolectric.buildActivity(OptimizemanageMainActivity.class).setup().get();
        String noJunk = activity.getString(R.string.oneclean_cleanup_content_with_no_junk);
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(noJunk));
        assertTrue(activity.noJunkFound);
        assertTrue(DeviceActivityManager.stopped.isEmpty());
    }

    /** Turned while the clean still runs, the screen still ends on the result. */
    @Test
    public void recreatedWhileCleaningStillShowsTheResult() throws Exception {
        activityManager.setProcesses(Arrays.asList(
                process("com.example.game", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));
        // With the latch at 1, each stop blocks until the count-down below, so the recreate
        // happens mid-clean.
        DeviceActivityManager.slowClean = new CountDownLatch(1);
        ActivityController<OptimizemanageMainActivity> controller = Robolectric.buildActivity(OptimizemanageMainActivity.class).setup();
        controller.recreate();
        // Releases the stop only after the activity has been recreated.
        DeviceActivityManager.slowClean.countDown();
        // The controller now holds the recreated activity, which must still reach cleanFinished;
        // waitFor fails on timeout.
        OptimizemanageMainActivity activity = controller.get();
        waitFor(() -> activity.cleanFinished);
    }

    /** The optimize header's looping video stops for good once the header leaves the window. */
    @Test
    public void headerVideoStaysStoppedOnceTheHeaderIsRemoved() {
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created, so each one can be checked later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Every source reports a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A plain activity hosts the layout, so only the header's own views drive the video.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(LayoutInflater.from(activity).inflate(R.layout.om_main_view, null));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        // Replacing the content view detaches the header; none of the players may still be
        // started.
        activity.setContentView(new View(activity));
        for (MediaPlayer player : players) {
            assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        }
    }

    /**
     * Builds a process record with pid 1000 for each package; the uid is 10000 plus the absolute
     * remainder of the name's hash by 1000, so it lies in 10000–10999 and two packages can share
     * one.
     */
    private static ActivityManager.RunningAppProcessInfo process(String pkg, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 1000, new String[]{pkg});
        info.importance = importance;
        info.uid = 10000 + Math.abs(pkg.hashCode() % 1000);
        return info;
    }

    /**
     * Collects the non-empty texts of a view tree depth-first, parent before children.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Polls up to 500 rounds of a 10 ms sleep then a looper idle, about 5 seconds, and fails with
     * "timed out" if the condition still does not hold.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
