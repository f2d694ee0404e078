/*
 * Robolectric tests of WakePathManagerActivity's two entry intents. The all-apps intent must show
 * WakePathListFragment, and the per-app intent must show WakePathDetailFragment with the package
 * in its pkg_name argument. The second test saves instance state from one activity and restores it
 * into a new one, then checks that the detail page, the title and the non-finishing state survive.
 * AppInfoHelper's static instance is reset before and after each test, and shown polls because the
 * fragment may be added only by later main-looper work.
 */
package com.miui.permcenter.wakepath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.cache2.AppInfoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Wake-path manager: all apps without a package, that app's rules with one. */
@RunWith(RobolectricTestRunner.class)
public class WakePathManagerTest {
    /** The app-info cache is a singleton that keeps the installed list of earlier tests. */
    @Before
    @After
    public void clearAppInfoCache() throws Exception {
        // The private static field is reached by reflection. Setting it to null drops the cached
        // instance.
        Field instance = AppInfoHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Runs up to 100 rounds of an idle plus a 10 ms wait and returns the first fragment added.
     * After about 1 s it throws, so a page that never appears fails the test instead of returning
     * null.
     */
    private static Fragment shown(WakePathManagerActivity activity) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!activity.getSupportFragmentManager().getFragments().isEmpty()) {
                return activity.getSupportFragmentManager().getFragments().get(0);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no fragment shown");
    }

    @Test
    public void opensTheListOrTheRulesOfTheGivenApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package must be installed before the activity is built. Its label "Caller" is what
        // the restored activity must show as its title.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.caller";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.uid = 10083;
        info.applicationInfo.nonLocalizedLabel = "Caller";
        shadowOf(app.getPackageManager()).installPackage(info);
        WakePathManagerActivity all = Robolectric.buildActivity(WakePathManagerActivity.class,
                WakePathManagerActivity.getAllAppsIntent(app)).setup().get();
        assertTrue(shown(all) instanceof WakePathListFragment);

        WakePathManagerActivity one = Robolectric.buildActivity(WakePathManagerActivity.class,
                WakePathManagerActivity.getAppIntent(app, "com.example.caller")).setup().get();
        Fragment detail = shown(one);
        assertTrue(detail instanceof WakePathDetailFragment);
        assertEquals("com.example.caller", detail.getArguments().getString("pkg_name"));
    }

    @Test
    public void theRulesOfTheAppShowAgainAfterTheProcessWasKilled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.caller";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.uid = 10083;
        info.applicationInfo.nonLocalizedLabel = "Caller";
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityController<WakePathManagerActivity> before = Robolectric.buildActivity(WakePathManagerActivity.class,
                WakePathManagerActivity.getAppIntent(app, "com.example.caller")).setup();
        shown(before.get());
        Bundle saved = new Bundle();
        // Pause, save, then stop: the same order in which state is saved before a stopped
        // activity's process may be killed. The first activity is never destroyed.
        before.pause().saveInstanceState(saved).stop();

        // A new activity with a new view model gets the saved state, as after the process was killed.
        WakePathManagerActivity after = Robolectric.buildActivity(WakePathManagerActivity.class,
                WakePathManagerActivity.getAppIntent(app, "com.example.caller")).setup(saved).get();
        // setup(saved) passes the bundle to both create and restoreInstanceState, so the detail
        // page has to be rebuilt from that bundle.
        Fragment detail = shown(after);
        assertTrue(detail instanceof WakePathDetailFragment);
        assertFalse(after.isFinishing());
        // The title has to match the installed label, so the label is looked up again after the
        // restore.
        assertEquals("Caller", after.getTitle().toString());
    }
}
