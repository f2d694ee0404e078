/*
 * Exercises the broadcast sent for a finished run and what follows it. The result number and
 * status are stored, a per-day count list in AppSettingsPrefs is updated, a notification opens the
 * result screen, and a finish broadcast goes out. Further tests check three things. Per-package
 * results add up for a day without counting a repeat. The result screen scales its chart from the
 * stored daily counts. Usage stats without resume or pause events give no package.
 */
package com.miui.optimizecenter.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.miui.securitycenter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.fbo.AppUsageStatsManager;
import app.fbo.FboSettings;
import app.settings.AppSettingsPrefs;
import app.turbo.util.DateUtils;
import melveNo.AiGuardSettings;
import miui.fbo.FboManager;

/** FBO (storage defragmentation): the system's "run done" broadcast and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class FboTest {
    /**
     * Milliseconds in one day, used to date the entries of the two days before today.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // FboManager.present is static and is reset in tearDown, so it does not carry over into
        // other tests.
        FboManager.present = true;
        // FboManagerUtils caches its support check per rules value: a value of this test's own
        // makes it check again here, and again in any test after.
        Settings.Secure.putString(app.getContentResolver(), "FBO_RULES", "fbo-test");
    }

    @After
    public void tearDown() {
        FboManager.present = false;
    }

    @Test
    public void finishedRunIsCountedNotifiedAndAnnounced() {
        // The run is marked in progress through the secure setting. The assert after the broadcast
        // expects the status to be back at 0.
        Settings.Secure.putInt(app.getContentResolver(), "fbo_status", 1);
        app.sendBroadcast(done(5, 1, "PackageNamePlaceholder"));
        // Broadcasts are delivered through the main looper, so idling runs the receiver before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5L, FboSettings.getResultNumber());
        assertEquals(0, FboSettings.getFboStatus());
        // Each day's entry is "start-of-day millis,count". One run of 5 gives a single entry for
        // today.
        assertEquals(Arrays.asList(DateUtils.startOfDayMillis() + ",5"), todayCounts());
        // The notification is looked up by its id, 20007. Its text is the plural with 5 as both
        // quantity and argument, and its content intent targets the result screen.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(20007);
        assertEquals(app.getResources().getQuantityString(R.plurals.fbo_result_freed_size, 5, 5L),
                shadowOf(posted).getContentText().toString());
        assertEquals(FboResultActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // The shadow records every broadcast the app sent, and at least one must carry the finish
        // action.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.fbo.action.FBO_TASK_FINISH".equals(i.getAction())));
    }

    @Test
    public void packageResultsAddUpForTheDayAndARepeatIsNotCountedTwice() throws Exception {
        String today = DateUtils.startOfDayMillis();
        app.sendBroadcast(done(4, 0, "com.example.a", "com.example.b"));
        // Polls until both packages are listed. Today's count then holds the 4 from the first
        // broadcast.
        waitFor(() -> AiGuardSettings.getFinishedPackages().size() == 2);
        assertEquals(Arrays.asList(today + ",4"), todayCounts());

        // Repeating a and b adds nothing, and c adds 2, for 4 + 2 = 6. The broadcast naming only
        // PackageNamePlaceholder adds neither its 9 nor a package, which leaves three packages.
        app.sendBroadcast(done(4, 0, "com.example.a", "com.example.b"));
        app.sendBroadcast(done(2, 0, "com.example.c"));
        app.sendBroadcast(done(9, 0, "PackageNamePlaceholder"));
        waitFor(() -> AiGuardSettings.getFinishedPackages().size() == 3);
        assertEquals(Arrays.asList(today + ",6"), todayCounts());
        assertEquals(Arrays.asList("com.example.a", "com.example.b", "com.example.c"),
                AiGuardSettings.getFinishedPackages());
    }

    @Test
    public void resultScreenShowsTheDailyCountsAndTheLastResult() {
        long today = Long.parseLong(DateUtils.startOfDayMillis());
        // Three days of counts, two days ago, yesterday and today. Yesterday's -1 is invalid and
        // must not become a column.
        AppSettingsPrefs.putList("key_fbo_result_number", Arrays.asList((today - 2 * DAY) + ",230", (today - DAY) + ",-1", today + ",12"));
        // The last result, which the status line must show as 7.
        FboSettings.setResultNumber(7);

        // as the notification of a finished run opens it
        FboResultActivity activity = Robolectric.buildActivity(FboResultActivity.class,
                new Intent(app, FboResultActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the invalid day is dropped: two columns, the scale rounded up from 230 to 300
        assertEquals("300", text(activity, R.id.item_value_4));
        // With 300 as the top of the scale, item_value_1 reads 75, a quarter of it, so the labels
        // step by 75 up to 300 at item_value_4.
        assertEquals("75", text(activity, R.id.item_value_1));
        // The title starts on today's count, 12, which is passed as a string argument.
        assertEquals(app.getResources().getQuantityString(R.plurals.fbo_number_title, 12, "12"), text(activity, R.id.fbo_number_title));
        // a tap on the first day's column shows that day's count
        activity.findViewById(R.id.item_title_0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap, the title shows 230, the count of the oldest day that was kept.
        assertEquals(app.getResources().getQuantityString(R.plurals.fbo_number_title, 230, "230"), text(activity, R.id.fbo_number_title));
        TextView status = activity.findViewById(R.id.status_text);
        assertEquals(View.VISIBLE, status.getVisibility());
        // The status line shows the last stored result, 7, passed as a long.
        assertEquals(app.getResources().getQuantityString(R.plurals.fbo_result_status_text, 7, 7L), status.getText().toString());
    }

    @Test
    public void usageWithoutResumeOrPauseEventsListsNoPackage() {
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        // The only event is USER_INTERACTION a minute ago, even though the package's usage stats
        // span the last two minutes.
        usage.addEvent("com.example.a", now - 60_000, UsageEvents.Event.USER_INTERACTION);
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.a").setFirstTimeStamp(now - 120_000).setLastTimeStamp(now - 60_000).build());

        // With no resume or pause event, refreshData2 returns an empty list.
        assertEquals(Collections.emptyList(), new AppUsageStatsManager().refreshData2());
    }

    /**
     * Builds the done broadcast with a long result number, a mode, and the given packages as a
     * string array list extra.
     */
    private static Intent done(long number, int mode, String... packages) {
        return new Intent("miui.intent.action.FBO_PROCESSED_DONE")
                .putExtra("resultNumber", number)
                .putExtra("KEY_RESULT_MODE", mode)
                .putStringArrayListExtra("resultPkg", new ArrayList<>(Arrays.asList(packages)));
    }

    /**
     * The stored daily counts, or an empty list when none are stored.
     */
    private static List<String> todayCounts() {
        return AppSettingsPrefs.getList("key_fbo_result_number", new ArrayList());
    }

    private static String text(FboResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Up to 300 checks with a looper idle and a 10 ms sleep between them, about 3 s, then asserts
     * the condition.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
