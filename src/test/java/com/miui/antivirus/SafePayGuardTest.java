/*
 * Covers safe payment end to end. A user checks an app in the monitored-apps settings, which saves
 * the monitored and target lists and starts GuardService for its notification. GuardService keeps
 * that notification while an app is monitored and stops once none is. A single-app scan of an app
 * on the fraud list starts DialogService, which shows the unsafe-app dialog and stops itself.
 * settleStartup waits out the app's own start-up and drops the services it started, so the checks
 * see only the starts the test causes. The helpers wait on the main looper and the background
 * executor before asserting.
 */
package com.miui.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.miui.antivirus.activity.MonitoredAppSettingsActivity;
import com.miui.antivirus.service.DialogService;
import com.miui.antivirus.service.GuardService;
import com.miui.securitycenter.R;
import com.miui.securitycenter.StartedServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.power.BackgroundExecutor;
import melveNo.TaskScheduler;

import app.antivirus.accessibility.AntiFraudAppList;
import app.cache2.AppInfoHelper;

/** Safe payment: the monitored-apps settings, the guard service's actions and the unsafe-app dialog service. */
@RunWith(RobolectricTestRunner.class)
public class SafePayGuardTest {

    /** The app-info cache is a singleton that keeps the installed list of earlier tests. */
    @Before
    @After
    public void clearAppInfoCache() throws Exception {
        // Setting the private static "instance" to null makes the next use build a new cache from
        // the current shadow package manager.
        Field instance = AppInfoHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 polls, 10 ms apart, about three seconds. It never fails by itself; the next
        // assertion reports a condition that did not hold.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the single background executor has run everything queued before now. */
    private static void drainBackgroundExecutor() throws InterruptedException {
        // A latch task queued behind earlier work; its release means those tasks have run, as long
        // as the executor runs them in order.
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Lets the app's start-up (main-thread init, then the single pool) finish and drops the services it started. */
    private static void settleStartup() throws InterruptedException {
        // Idling first runs the init task that queues start-up on the single pool, and the latch
        // then waits for it. The startedServices call empties the queue of services start-up
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        TaskScheduler.getInstance().runSingle(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        startedServices();
    }

    /** Services started since the last call, as "class action". */
    private static List<String> startedServices() {
        List<String> out = new ArrayList<>();
        Intent started;
        // Empties the queue, so each call returns only the new starts. An entry reads like
        // "com.miui.antivirus.service.GuardService action_register_foreground_notification".
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            out.add(started.getComponent().getClassName() + " " + started.getAction());
        }
        return out;
    }

    private static ServiceController<GuardService> startGuard(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuardService.class).setAction(action);
        // Creates the service and delivers one start with flags 0 and start id 1. The test later
        // delivers a second start with id 2.
        return Robolectric.buildService(GuardService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void checkingAnAppInMonitorSettingsSavesItAndStartsTheGuardNotification() throws Exception {
        settleStartup();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.nonLocalizedLabel = "WeChat";
        // A label and an icon let the settings screen build a row for the package.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        shadowOf(app.getPackageManager()).setApplicationIcon("com.tencent.mm", new ColorDrawable());

        Intent open = new Intent("miui.intent.action.SAFE_PAY_MONITOR_SETTINGS");
        // Resolving the action checks that the manifest maps it to MonitoredAppSettingsActivity.
        ResolveInfo info = app.getPackageManager().resolveActivity(open, 0);
        assertEquals(MonitoredAppSettingsActivity.class.getName(), info.activityInfo.name);
        MonitoredAppSettingsActivity activity = Robolectric.buildActivity(MonitoredAppSettingsActivity.class, open).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        PreferenceCategory apps = fragment.findPreference("security_payment_main_app_list_title");
        // The app list is filled in the background, so the test waits until the category has a
        // row.
        waitFor(() -> apps.getPreferenceCount() > 0);
        assertEquals(1, apps.getPreferenceCount());
        TwoStatePreference row = (TwoStatePreference) apps.getPreference(0);
        assertEquals("WeChat", row.getTitle().toString());
        assertFalse(row.isChecked());
        // Drops any services started while the screen opened, so the later check sees only the
        // start the click causes.
        startedServices();

        // Checking the row saves the monitored list, switches foreground registration on and
        // changes the category title to the count of checked apps, here 1.
        row.performClick();
        waitFor(() -> AntiFraudAppList.shouldRegisterForeground());
        waitFor(() -> apps.getTitle().toString().equals(app.getResources().getQuantityString(R.plurals.int_sum_category_scan_title, 1, 1)));

        assertEquals(List.of("com.tencent.mm"), AntiFraudAppList.getMonitoredPkgList(app));
        assertTrue(AntiFraudAppList.getTargetPkgList(app).contains("com.tencent.mm"));
        assertEquals(app.getResources().getQuantityString(R.plurals.int_sum_category_scan_title, 1, 1), apps.getTitle().toString());
        // The lists are saved before the guard service is started, so wait for the start itself.
        List<String> started = new ArrayList<>();
        // addAll returns true only when it added something, so the wait ends at the first start
        // and keeps what it found.
        waitFor(() -> started.addAll(startedServices()));
        assertEquals(List.of(GuardService.class.getName() + " action_register_foreground_notification"), started);

        // The guard service keeps its notification while an app is monitored, and stops once none is.
        ServiceController<GuardService> guard = startGuard("action_register_foreground_notification");
        Notification shown = shadowOf(guard.get()).getLastForegroundNotification();
        assertNotNull(shown);
        assertEquals(app.getString(R.string.guard_service_notification_title), shown.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(shadowOf(guard.get()).isStoppedBySelf());
        // With the monitored list empty, the next start removes the foreground notification and
        // stops the service.
        AntiFraudAppList.saveMonitoredPkgList(new ArrayList<>());
        guard.startCommand(0, 2);
        assertTrue(shadowOf(guard.get()).isForegroundStopped());
        assertTrue(shadowOf(guard.get()).isStoppedBySelf());
    }

    @Test
    public void foregroundFraudAppGetsTheUnsafeAppDialog() throws Exception {
        settleStartup();
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> fraud = new ArrayList<>(List.of("com.example.fraud"));
        // Puts the package on the saved fraud list, which the single-app scan checks.
        AntiFraudAppList.saveFraudApps(fraud);
        Intent single = new Intent(app, GuardService.class).setAction("action_anti_fraud_auto_scan_single_app")
                .putExtra("curPackageName", "com.example.fraud");
        Robolectric.buildService(GuardService.class, single).create().startCommand(0, 1);
        // The scan runs on the background executor, so the executor is drained before the
        // DialogService start is read.
        drainBackgroundExecutor();
        Intent dialogStart = StartedServices.next();
        assertEquals(DialogService.class.getName(), dialogStart.getComponent().getClassName());
        assertEquals("com.miui.safepay.SHOW_UNSAFE_DETECT_APP_DIALOG", dialogStart.getAction());
        assertEquals("com.example.fraud", dialogStart.getStringExtra("pkgName"));

        ServiceController<DialogService> dialogService = Robolectric.buildService(DialogService.class, dialogStart).create().startCommand(0, 1);
        // Idling the main looper lets the service show its dialog; after showing it the service
        // stops itself.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialogService.get()).isStoppedBySelf());

        // An app that is not on the fraud list gets no dialog.
        single.putExtra("curPackageName", "com.example.clean");
        Robolectric.buildService(GuardService.class, single).create().startCommand(0, 1);
        drainBackgroundExecutor();
        assertNull(StartedServices.next());
    }
}
