/*
 * Checks the widget provider under Robolectric through its content URIs and the broadcasts its
 * buttons send. The first test fills fake call-log and message providers, runs a scan so a score
 * gets stored, then reads the score and the blocked counts back. The second test sends the
 * clean-memory and power-save broadcasts and watches their effects through two shadowed system
 * services. DeviceActivityManager records each killed package in a static list, and
 * DevicePowerManager really switches power save, so the test can observe what the app asked the
 * device to do.
 */
package com.miui.securitycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.CallLog;
import android.provider.Settings;

import com.miui.common.utils.DeviceWindowUtils;
import com.miui.securityscan.OptimizeAndResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home-screen widget: it reads the score, the cleaner and memory figures and the blocked
 * counts from the widget provider, and its buttons reach the provider as broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WidgetTest.DeviceActivityManager.class, WidgetTest.DevicePowerManager.class})
public class WidgetTest {
    // Passed as the receiver permission with each widget broadcast, so only receivers that hold it
    // get the broadcast.
    private static final String PERMISSION = "com.miui.securitycenter.permission.WIDGET_PROVIDER";

    /** The device: the apps stopped, in order. */
    @Implements(ActivityManager.class)
    public static class DeviceActivityManager extends ShadowActivityManager {
        /**
         * Static, so that the shadow instance Robolectric creates and the test both see the same
         * list; the list outlives a single test, which is why a test clears it before reading it.
         */
        static final List<String> stopped = new ArrayList<>();

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // Records the package instead of killing anything, keeping the order of the calls.
            stopped.add(packageName);
        }
    }

    /** The device's power service, which turns power save on and off as asked. */
    @Implements(PowerManager.class)
    public static class DevicePowerManager extends ShadowPowerManager {
        @Implementation
        protected boolean setPowerSaveModeEnabled(boolean enabled) {
            // Stores the requested mode in the shadow so that isPowerSaveMode reports it;
            // returning true tells the caller the change took effect.
            setIsPowerSaveMode(enabled);
            return true;
        }
    }

    /** The phone's call log and blocked-message list, absent under Robolectric. */
    public static class RowsProvider extends ContentProvider {
        /**
         * Holds the rows added by insert: _id counts up from 1 and type is kept as a string. Each
         * authority registered gets its own instance, so call-log rows and message rows stay
         * apart.
         */
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "type"});

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Returns a fresh cursor with every row whose type equals the first selection
            // argument, or with all rows when there are no arguments; the selection string itself
            // is ignored.
            MatrixCursor result = new MatrixCursor(new String[]{"_id", "type"});
            for (rows.moveToFirst(); !rows.isAfterLast(); rows.moveToNext()) {
                // Example: with stored types BLOCKED, INCOMING, BLOCKED and args[0] equal to
                // String.valueOf(BLOCKED_TYPE), two rows match.
                if (args == null || args[0].equals(rows.getString(1))) {
                    result.addRow(new Object[]{rows.getInt(0), rows.getString(1)});
                }
            }
            return result;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // getAsString turns the int type into its decimal string, the form that query compares
            // with args[0]; when values has no type the row stores null.
            rows.addRow(new Object[]{rows.getCount() + 1, values.getAsString("type")});
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    // Queries one path of the widget provider and leaves the cursor on its first row; an empty
    // result fails the test.
    private static Cursor query(String path) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.miui.securitycenter.widgetProvider/" + path), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        return cursor;
    }

    @Test
    public void widgetShowsScoreAndBlockedCounts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // CallLog.Calls.CONTENT_URI uses the call_log authority, so the call inserts below reach
        // the first instance and the blocked conversations reach the second.
        Robolectric.setupContentProvider(RowsProvider.class, "call_log");
        Robolectric.setupContentProvider(RowsProvider.class, "mms-sms");
        // Two blocked calls and one incoming call, so the blocked-call count has to leave out the
        // incoming row.
        for (int type : new int[]{CallLog.Calls.BLOCKED_TYPE, CallLog.Calls.INCOMING_TYPE, CallLog.Calls.BLOCKED_TYPE}) {
            ContentValues values = new ContentValues();
            values.put("type", type);
            resolver.insert(CallLog.Calls.CONTENT_URI, values);
        }
        for (int i = 0; i < 3; i++) {
            resolver.insert(Uri.parse("content://mms-sms/blocked_conversations"), new ContentValues());
        }
        // A scan with the install monitor off finds two items in danger: 90, above the safe 80.
        Settings.Secure.putInt(resolver, "virus_scan_install", 0);
        // Running the scan activity through setup is what writes the score that the widget later
        // reads.
        Robolectric.buildActivity(OptimizeAndResultActivity.class).setup();
        // Polls up to 500 times, 10 ms apart (about five seconds), until ai_guard_score is
        // written; each pass idles the main looper so that posted work runs. If the setting never
        // appears, the loop simply ends and the asserts below fail.
        for (int i = 0; i < 500 && Settings.Secure.getInt(resolver, "ai_guard_score", -1) == -1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The score row is read by column name: scanScore is the score and scanSafe is 1 or 0.
        Cursor score = query("getSecurityScanData");
        assertEquals(90, score.getInt(score.getColumnIndex("scanScore")));
        assertEquals(1, score.getInt(score.getColumnIndex("scanSafe")));
        // getInt(0) reads the one count column: the two blocked calls out of three, and all three
        // blocked conversations.
        assertEquals(2, query("getBlockedCallCount").getInt(0));
        assertEquals(3, query("getBlockedSmsCount").getInt(0));
    }

    @Test
    public void widgetButtonsCleanMemoryAndSwitchPowerSave() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // The list is static, so entries left by other tests must go before this one counts kills.
        DeviceActivityManager.stopped.clear();
        // Three cached processes with distinct pids, listed in the order the expected kill list
        // keeps.
        shadowOf(am).setProcesses(Arrays.asList(process("com.example.first", 2001),
                process("com.example.locked", 2002), process("com.example.second", 2003)));
        // Locks the middle package for user 0; the expected list below leaves it out.
        DeviceWindowUtils.setAppLocked("com.example.locked", 0, true);
        // Asserts only that the memory query returns a row before the clean runs.
        query("getMemoryData");

        app.sendBroadcast(new Intent("com.miui.intent.action.CLEAN_MEMORY"), PERMISSION);
        // Waits up to about five seconds for two kills, idling the main looper on each pass.
        for (int i = 0; i < 500 && DeviceActivityManager.stopped.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The app the user locked keeps running.
        assertEquals(Arrays.asList("com.example.first", "com.example.second"), DeviceActivityManager.stopped);

        PowerManager pm = app.getSystemService(PowerManager.class);
        // The starting state is read rather than assumed, so the test holds whichever way power
        // save begins.
        boolean before = pm.isPowerSaveMode();
        app.sendBroadcast(new Intent("com.miui.intent.action.CHANGE_POWER_SAVE_MODE"), PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        // Column 2 of the power row is read as the power-save flag; one broadcast must flip it and
        // a second must flip it back.
        assertEquals(!before, query("getPowerData").getInt(2) == 1);
        app.sendBroadcast(new Intent("com.miui.intent.action.CHANGE_POWER_SAVE_MODE"), PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, query("getPowerData").getInt(2) == 1);
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg, int pid) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
        // Giving each process its own uid (10000 + pid) keeps the three processes apart.
        info.uid = 10000 + pid;
        // IMPORTANCE_CACHED marks each process as a cached background process.
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        return info;
    }
}
