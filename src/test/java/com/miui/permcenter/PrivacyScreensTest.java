/*
 * Drives four privacy screens under Robolectric. Each test builds its activity from the intent the
 * app uses, acts through the UI, and checks the lasting effect: a broadcast plus an app-op mode, a
 * Settings.System value, a Settings.Secure flag, or a preference's visibility. The shared state is
 * the shadow package manager, which install fills with one fake package, and the app-info
 * singleton, which is reset around each test. Idling the main looper after each click lets posted
 * work and dialog callbacks run before the assertions read their results.
 */
package com.miui.permcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.permcenter.capsule.ScreenShareProtectionActivity;
import com.miui.permcenter.compact.AppOpsUtilsCompat;
import com.miui.permcenter.privacyblur.BlurAppAdapter;
import com.miui.permcenter.privacyblur.PrivacyThumbnailBlurSettings;
import com.miui.permcenter.privacyblur.ThumbnailBlurUtils;
import com.miui.permcenter.privacycenter.PrivacyMoreActivity;
import com.miui.permcenter.settings.ShutDownPasswordActivity;
import com.miui.securitycenter.R;

import app.cache2.AppInfoHelper;
import app.permission.item.BlurAppItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.util.List;

import miuix.appcompat.app.AlertDialog;

/** Privacy screens: screen-share protection, thumbnail blur list, shutdown password, more privacy. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyScreensTest {
    /**
     * The one package every test here installs. Its uid 10077, set in install, is repeated as a
     * literal where app ops are set and checked, so the two must change together.
     */
    private static final String PKG = "com.example.sharer";

    /** The app-info cache is a singleton that keeps the installed list of earlier tests. */
    @Before
    @After
    public void clearAppInfoCache() throws Exception {
        // Reflection reaches the private static field by its name, so renaming that field makes
        // every test here fail in this method with NoSuchFieldException. Running after each test
        // as well keeps this class's packages out of the tests of other classes.
        Field instance = AppInfoHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Registers PKG with the shadow package manager. With launcher true it also answers
     * MAIN/LAUNCHER queries with an activity of that package: the blur-list test asks for this
     * entry, the screen-share test does not.
     */
    private static void install(boolean launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.uid = 10077;
        info.applicationInfo.nonLocalizedLabel = "Sharer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        if (launcher) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = PKG;
            ri.activityInfo.name = PKG + ".Main";
            // Sharing the same ApplicationInfo object keeps the uid and label identical for the
            // package query and the launcher query.
            ri.activityInfo.applicationInfo = info.applicationInfo;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
        }
    }

    @Test
    public void removingAHighRiskSharerClearsItsOpAndTellsTheMonitor() {
        install(false);
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // Op 10041 is set to ignored for uid 10077 beforehand, so the later check for allowed can
        // pass only if removing the app changed the mode.
        AppOpsUtilsCompat.setMode(ops, PKG, 10077, 10041, AppOpsManager.MODE_IGNORED);
        // As PrivacyMonitorManager.startScreenShareActivity opens it.
        Intent intent = new Intent().setClassName(app.getPackageName(), "com.miui.permcenter.capsule.ScreenShareProtectionActivity")
                .putExtra("IS_SCREEN_SHARE_HIGH_RISK_APP", true)
                .putExtra("android.intent.extra.PACKAGE_NAME", PKG)
                .putExtra("SHARED_PACKAGE_NAME", PKG)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() runs the activity through create, start and resume, so the dialog is already
        // showing when it returns.
        ScreenShareProtectionActivity activity = Robolectric.buildActivity(ScreenShareProtectionActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The looper idle after the click lets any work the click posted run before the broadcast
        // list and the op mode are read.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // get(0) takes the first broadcast sent in this test, so any broadcast sent earlier, while
        // the activity started, would shift the expected one.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.miui.action.remove_screen_share_high_risk_app", sent.getAction());
        assertEquals(PKG, sent.getStringExtra("remove_screen_share_high_risk_app"));
        assertEquals(AppOpsManager.MODE_ALLOWED, AppOpsUtilsCompat.checkOpNoThrow(ops, PKG, 10077, 10041));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingAnAppInTheBlurListBlursItsThumbnail() throws Exception {
        install(true);
        Application app = RuntimeEnvironment.getApplication();
        PrivacyThumbnailBlurSettings activity = Robolectric.buildActivity(PrivacyThumbnailBlurSettings.class,
                new Intent(app, PrivacyThumbnailBlurSettings.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.app_list_view);
        RecyclerView.ViewHolder row = null;
        // Up to 100 rounds of idling plus a 10 ms real sleep, about a second, poll until PKG's
        // BlurAppItem appears. The sleep allows for items filled in off the main thread, and the
        // instanceof check skips adapter items of other types.
        for (int i = 0; i < 100 && row == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            List<?> items = ((BlurAppAdapter) list.getAdapter()).getItems();
            for (int p = 0; p < items.size(); p++) {
                if (items.get(p) instanceof BlurAppItem && PKG.equals(((BlurAppItem) items.get(p)).packageName)) {
                    list.scrollToPosition(p);
                    // After scrolling, the list is measured and laid out by hand so the row at p
                    // gets bound. findViewHolderForAdapterPosition gives null for a position with
                    // no bound view, which would leave the loop polling.
                    list.measure(1080, 1920);
                    list.layout(0, 0, 1080, 1920);
                    row = list.findViewHolderForAdapterPosition(p);
                }
            }
        }
        assertNotNull(row);
        row.itemView.performClick();
        // The assertion expects the bare package name as the whole stored value, so it holds only
        // while PKG is the one app stored under the blur key.
        assertEquals(PKG, Settings.System.getString(app.getContentResolver(), ThumbnailBlurUtils.KEY_BLUR_SETTING));
    }

    @Test
    public void shutdownPasswordWithoutScreenLockAsksToSetOneAndTurnsOnAfterIt() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(ShutDownPasswordActivity.class, new Intent(app, ShutDownPasswordActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first fragment is taken to be the preference fragment; a fragment added ahead of it
        // would make the cast below fail.
        Fragment f = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
        CheckBoxPreference box = ((PreferenceFragmentCompat) f).findPreference("key_verify_password");
        box.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The box stays unchecked after the click. The positive button of the dialog that appears
        // then starts the settings screen for a result.
        assertFalse(box.isChecked());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent set = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.settings.SubSettings", set.getComponent().getClassName());

        // The settings screen's return is simulated by calling the fragment's onActivityResult
        // directly. The assertions show that request code 0 with RESULT_OK is enough to turn the
        // option on.
        f.onActivityResult(0, Activity.RESULT_OK, null);
        assertTrue(box.isChecked());
        // The default of 0 makes an unset value read as off, so only a stored 1 passes.
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "miui_shut_down_password_enabled", 0));
    }

    @Test
    public void morePrivacyListsAiPrivacyOnlyWhereItIsSupported() {
        Application app = RuntimeEnvironment.getApplication();
        // This first activity is built before the property override, so its preferences are set up
        // with the property unset.
        PrivacyMoreActivity hidden = Robolectric.buildActivity(PrivacyMoreActivity.class, new Intent(app, PrivacyMoreActivity.class)).setup().get();
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) hidden.getSupportFragmentManager().getFragments().get(0);
        assertFalse(f.findPreference("key_manager_ai_privacy").isVisible());

        // A second instance is built after the override rather than rechecking the first, whose
        // preference was already set up without it.
        ShadowSystemProperties.override("ro.miui.support_ai_privacy", "true");
        PrivacyMoreActivity shown = Robolectric.buildActivity(PrivacyMoreActivity.class, new Intent(app, PrivacyMoreActivity.class)).setup().get();
        f = (PreferenceFragmentCompat) shown.getSupportFragmentManager().getFragments().get(0);
        assertTrue(f.findPreference("key_manager_ai_privacy").isVisible());
    }
}
