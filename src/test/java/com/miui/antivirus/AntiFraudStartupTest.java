/*
 * Checks when anti-fraud scans start, by reading the GuardService start intents the app sends.
 * startUp runs the app's start-up on the main looper and the single pool. install adds packages to
 * the shadow package manager. bringToForeground calls the foreground manager's private system
 * listener by reflection. Global switches and scan times are set back in finally blocks, so a
 * failed assertion does not leave them changed for later tests.
 */
package com.miui.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.miui.antivirus.service.GuardService;
import com.miui.gamebooster.mutiwindow.ForegroundInfoManager;
import com.miui.securitycenter.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.debug.DataConfigStore;
import melveNo.TaskScheduler;

import app.antivirus.accessibility.AntiFraudAppList;
import app.antivirus.accessibility.AntivirusPrefs;
import miui.process.ForegroundInfo;
import miui.process.IForegroundInfoListener;
import obbenex.stats.AntiFraudManager;

/** Anti-fraud at start-up: the weekly scan of installed apps and the scan of each app brought to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class AntiFraudStartupTest {

    /** The actions of the GuardService starts since the last call (other services' starts are dropped). */
    private static List<String> guardStarts() {
        // Drains the whole started-service queue. Each call therefore reports only the starts
        // since the previous call and also drops other services' starts. An entry reads like
        // "action_anti_fraud_auto_scan_single_app com.example.user".
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<String> actions = new ArrayList<>();
        Intent started;
        while ((started = app.getNextStartedService()) != null) {
            if (GuardService.class.getName().equals(started.getComponent().getClassName())) {
                actions.add(started.getAction() + (started.hasExtra("curPackageName") ? " " + started.getStringExtra("curPackageName") : ""));
            }
        }
        return actions;
    }

    /** Reports a foreground change the way the process manager does, through the manager's system listener. */
    private static void bringToForeground(String pkg) throws Exception {
        // Reflection on the private field "systemListener". Renaming that field makes
        // getDeclaredField throw NoSuchFieldException.
        Field field = ForegroundInfoManager.class.getDeclaredField("systemListener");
        field.setAccessible(true);
        ForegroundInfo info = new ForegroundInfo();
        // Only the package name is set, which is all the scan decision here reads.
        info.mForegroundPackageName = pkg;
        ((IForegroundInfoListener) field.get(ForegroundInfoManager.getInstance())).onForegroundInfoChanged(info);
    }

    private static void install(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Flags 0 makes a user app and FLAG_SYSTEM makes a system app; the test expects only the
        // user app to be scanned.
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
     */
    private static final long DAY = 86400000L;

    /** Runs the app's start-up: the init task queued on the main thread, then the start-up task on the single pool. */
    private static void startUp() throws InterruptedException {
        // The first idle runs the init task posted on the main thread, which queues the start-up
        // task on the single pool. The latch task is queued behind it, so its release within 10
        // seconds means the start-up task has run. The last idle runs anything that task posted
        // back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        TaskScheduler.getInstance().runSingle(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startupStartsWeeklyScanAndForegroundAppIsScanned() throws Exception {
        // A scan time of 0 is more than a week in the past, so start-up must start the all-apps
        // scan.
        AntivirusPrefs.setAntiFraudScanTime(Application.getInstance(), 0L);
        startUp();
        assertEquals(List.of("action_anti_fraud_auto_scan_apps"), guardStarts());

        install("com.example.user", 0);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        AntiFraudAppList.setAutoRecognitionEnabled(true);
        try {
            // With auto recognition on, a user app coming to the foreground starts a single-app
            // scan that names it in curPackageName.
            bringToForeground("com.example.user");
            assertEquals(List.of("action_anti_fraud_auto_scan_single_app com.example.user"), guardStarts());

            // System apps, unknown packages and apps whose warning was ignored are not scanned.
            bringToForeground("com.example.system");
            bringToForeground("com.example.absent");
            // Once its warning is marked ignored, the same user app starts no scan.
            AntiFraudAppList.setVirusAppIgnored("com.example.user", true);
            bringToForeground("com.example.user");
            assertEquals(List.of(), guardStarts());
        } finally {
            AntiFraudAppList.setAutoRecognitionEnabled(false);
            AntiFraudAppList.setVirusAppIgnored("com.example.user", false);
        }
        // With auto recognition off, a foreground change scans nothing.
        bringToForeground("com.example.user");
        assertEquals(List.of(), guardStarts());
    }

    @Test
    public void weeklyScanWaitsSevenFullDaysAndNeedsBackgroundScanOn() throws Exception {
        Application app = Application.getInstance();
        long now = System.currentTimeMillis();
        // 7 days minus one hour ago, so six days and 23 hours: short of a full week, and start-up
        // starts no scan.
        AntivirusPrefs.setAntiFraudScanTime(app, now - 7 * DAY + 3600000L);
        startUp();
        assertEquals(List.of(), guardStarts());

        // 7 days plus one minute ago is past a week, so the next scheduleAutoScan call starts the
        // scan.
        AntivirusPrefs.setAntiFraudScanTime(app, now - 7 * DAY - 60000L);
        AntiFraudManager.scheduleAutoScan(app);
        assertEquals(List.of("action_anti_fraud_auto_scan_apps"), guardStarts());
        // The start stored the scan time, so the next check waits another week.
        AntiFraudManager.scheduleAutoScan(app);
        assertEquals(List.of(), guardStarts());

        // The background-scan switch lives in the "antivirusscan_pref_data" store. With it off,
        // not even a scan time of 0 starts a scan.
        DataConfigStore store = DataConfigStore.getInstance(app, "antivirusscan_pref_data");
        store.putBoolean("key_is_background_anti_fraud_scan", false);
        try {
            AntivirusPrefs.setAntiFraudScanTime(app, 0L);
            AntiFraudManager.scheduleAutoScan(app);
            assertEquals(List.of(), guardStarts());
        } finally {
            store.putBoolean("key_is_background_anti_fraud_scan", true);
            // Restores the switch and stamps the current time, so no overdue scan is pending for
            // later tests.
            AntivirusPrefs.setAntiFraudScanTime(app, System.currentTimeMillis());
        }
    }
}
