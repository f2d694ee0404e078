/*
 * Robolectric tests of the cleaner hand-off. They simulate the separate cleaner app by registering
 * its components in the shadow package manager. They also control who appears to have launched
 * CleanerInstallActivity by swapping the static ActivityClient controller for a proxy. The proxy
 * is installed by launchedFrom and must be restored by restoreSystem after each test. Every test
 * checks one outcome: an activity or service start recorded by the shadows, or the absence of one,
 * plus whether the install activity finishes.
 */
package com.miui.cleanmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityClient;
import android.app.Application;
import android.app.IActivityClientController;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Looper;

import com.miui.securitycenter.StartedServices;
import com.miui.securityscan.shortcut.ShortcutManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * The cleaner hand-off: the install activity forwards to the cleaner app, the handle service's
 * binder pins the cleaner shortcut, and the processed-done broadcast starts the cleaner's
 * acceleration service, each with the cleaner app installed and missing.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanerInstallTest {
    /**
     * Package name of the cleaner app; its components exist only while a test registers them.
     */
    private static final String CLEANER = "com.miui.cleanmaster";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowPackageManager pm() {
        return shadowOf(app().getPackageManager());
    }

    /**
     * The real activity client controller, saved so restoreSystem can put it back; it stays null
     * when a test never calls launchedFrom.
     */
    private IActivityClientController system;

    /** The system reports {@code caller} as the app that launched the activity; this app is signed. */
    private void launchedFrom(String caller) {
        // The signature is written into the shadow's mutable package info, so later package
        // lookups for this app see it signed.
        pm().getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[] {new Signature("0102")};
        // ActivityClient's controller accessor is called by reflection and its result kept, so the
        // proxy below can delegate to it.
        system = ReflectionHelpers.callStaticMethod(ActivityClient.class, "getActivityClientController");
        // The proxy answers only getLaunchedFromPackage, returning caller; every other call is
        // forwarded to the saved controller.
        IActivityClientController answer = (IActivityClientController) Proxy.newProxyInstance(
                IActivityClientController.class.getClassLoader(), new Class<?>[] {IActivityClientController.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getLaunchedFromPackage")) {
                        return caller;
                    }
                    try {
                        return method.invoke(system, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the controller's own exception instead of reflection's wrapper,
                        // so callers see the same exception type they would see without the proxy.
                        throw e.getCause();
                    }
                });
        ActivityClient.setActivityClientController(answer);
    }

    @After
    public void restoreSystem() {
        if (system != null) {
            ActivityClient.setActivityClientController(system);
        }
    }

    private static CleanerInstallActivity launch(Intent intent) {
        return Robolectric.buildActivity(CleanerInstallActivity.class, intent).setup().get();
    }

    @Test
    public void installActivityForwardsItsActionToTheInstalledCleaner() {
        launchedFrom(app().getPackageName());
        // The activity plus a GARBAGE_CLEANUP filter in the DEFAULT category make the cleaner look
        // installed. With checkActivities(true), a start whose intent resolves to nothing throws
        // instead of being recorded.
        ComponentName target = new ComponentName(CLEANER, CLEANER + ".Main");
        pm().addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter("miui.intent.action.GARBAGE_CLEANUP");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm().addIntentFilterForActivity(target, filter);
        shadowOf(app()).checkActivities(true);
        Intent launch = new Intent(app(), CleanerInstallActivity.class).putExtra("enter_homepage_way", "shortcut");
        CleanerInstallActivity activity = launch(launch);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("miui.intent.action.GARBAGE_CLEANUP", started.getAction());
        assertEquals(CLEANER, started.getPackage());
        assertEquals("shortcut", started.getStringExtra("enter_homepage_way"));
        // The mask requires only these three bits: extra flags on the forwarded intent do not fail
        // the check.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(flags, started.getFlags() & flags);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installActivityWithoutTheCleanerStartsNothingAndCloses() {
        launchedFrom(app().getPackageName());
        // Nothing is registered for the cleaner, so with checkActivities on, a forwarding attempt
        // would throw rather than be recorded.
        shadowOf(app()).checkActivities(true);
        CleanerInstallActivity activity = launch(new Intent(app(), CleanerInstallActivity.class)
                .putExtra("cleanMasterAction", "miui.intent.action.GARBAGE_DEEPCLEAN"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installActivityIgnoresAnUntrustedCaller() {
        // The other caller is a known, installed package, but it carries no signature, unlike this
        // app.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        pm().installPackage(other);
        launchedFrom("com.example.other");
        CleanerInstallActivity activity = launch(new Intent(app(), CleanerInstallActivity.class));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Unlike the two cases above, the activity stays open here.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void handleServiceBinderPinsTheCleanerShortcut() throws Exception {
        CleanerHandleService service = Robolectric.buildService(CleanerHandleService.class).create().get();
        // asInterface on a binder from the same process returns the local object, so these calls
        // run directly without IPC.
        ICleanerShortcut shortcut = ICleanerShortcut.Stub.asInterface(service.onBind(new Intent()));
        assertFalse(shortcut.isCleanerShortcutCreated());
        shortcut.createCleanerShortcut();
        assertTrue(shortcut.isCleanerShortcutCreated());
        assertTrue(ShortcutManager.hasShortcut(app(), ShortcutManager.ShortcutType.CLEANMASTER));
        // Outside international builds the other cleaner's binder is not offered.
        IBinder other = service.onBind(new Intent("miui.intent.action.CREATE_CLEANER_SHORTCUT"));
        assertNull(other);
    }

    /**
     * Builds the processed-done broadcast with the given frag_level extra; the test below sends
     * levels 1 and 2.
     */
    private static Intent processedDone(int fragLevel) {
        return new Intent("miui.intent.action.MIUI_CLD_PROCESSED_DONE").putExtra("frag_level", fragLevel);
    }

    @Test
    public void processedDoneStartsTheCleanersAccelerationOnlyWhenInstalledAndAtLevelOne() {
        // Sent before the cleaner's service is registered, so even at level 1 no start is
        // expected.
        app().sendBroadcast(processedDone(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(StartedServices.next());

        ComponentName accel = new ComponentName(CLEANER, CLEANER + ".AccelerationService");
        pm().addServiceIfNotPresent(accel);
        pm().addIntentFilterForService(accel, new IntentFilter("com.miui.cleaner.POWER_ACCELERATION"));
        // The service is now registered, but level 2 still starts nothing; only the third
        // broadcast, level 1 with the service present, does.
        app().sendBroadcast(processedDone(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(StartedServices.next());

        app().sendBroadcast(processedDone(1));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = StartedServices.next();
        assertEquals("com.miui.cleaner.POWER_ACCELERATION", started.getAction());
        assertEquals(CLEANER, started.getPackage());
    }
}
