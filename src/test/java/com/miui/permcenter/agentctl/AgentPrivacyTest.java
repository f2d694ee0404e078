/*
 * Walks the AI-agent privacy flow through real activity intents: privacy home, more-privacy page,
 * agent list, one agent's detail page, and the page of apps it may control. A separate test
 * handles an agent's grant request. setUp installs two agent packages with fixed uids, presets one
 * op mode for each, caches both as monitored apps, and serves one SecurityManager to every
 * context, so the screens and the assertions read the same state. Each hop captures the intent a
 * click records and builds the next activity from it, so the navigation is checked as well as the
 * end results.
 */
package com.miui.permcenter.agentctl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import app.wellenex.AgentPrivacyUtils;

import com.miui.applicationlock.PrivacyPasswordTest;
import com.miui.permcenter.privacycenter.PrivacyFragment;
import com.miui.permcenter.privacycenter.PrivacyMoreActivity;
import com.miui.permcenter.privacycenter.PrivacySafetyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;
import java.util.Collections;

import miui.security.SecurityManager;
import miuix.appcompat.app.AlertDialog;

/** AI-agent privacy: the agent apps are listed, and a tap opens one whose two AI permissions switch. */
@RunWith(RobolectricTestRunner.class)
public class AgentPrivacyTest {
    /**
     * Parallel arrays: index i is installed with uid 10120 + i, so PKGS[0] gets uid 10120 and
     * PKGS[1] gets 10121, the literals used in the op checks below.
     */
    private static final String[] PKGS = {"com.example.agent", "com.example.helper"};
    private static final String[] LABELS = {"Agent", "Helper"};
    /**
     * Op codes set and read directly on AppOpsManager; OP_APP_CTL is also the requestPermission
     * value the grant test sends.
     */
    private static final int OP_SCREEN_INFO = 10054;
    private static final int OP_APP_CTL = 10055;

    private AppOpsManager appOps;
    /**
     * One instance is shared by the app's system service and every context, so the control-enable
     * map the grant screen writes is the one the test reads back.
     */
    private final SecurityManager security = new SecurityManager();

    @Before
    public void setUp() throws Exception {
        ShadowSystemProperties.override("ro.miui.support_ai_privacy", "true");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setSystemService("security", security);
        // tearDown passes null to the same hook, so later tests don't get this test's
        // SecurityManager.
        PrivacyPasswordTest.serveSecurityToEveryContext(security);
        appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        for (int i = 0; i < PKGS.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = PKGS[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = PKGS[i];
            info.applicationInfo.uid = 10120 + i;
            info.applicationInfo.nonLocalizedLabel = LABELS[i];
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // The framework records the AI ops for the agent apps: the first may read the screen, the
        // second was refused control.
        appOps.setMode(OP_SCREEN_INFO, 10120, PKGS[0], AppOpsManager.MODE_ALLOWED);
        // Starting the helper at ignored is why its detail page opens with the control box
        // unchecked and the controlled-apps row hidden.
        appOps.setMode(OP_APP_CTL, 10121, PKGS[1], AppOpsManager.MODE_IGNORED);
        // As WelleNexUtils.syncBlockCtlApps caches them from the framework; the host's AppOpsManager
        // can't list packages for the maker's op codes (its OpEntry takes only the stock ones).
        AgentPrivacyUtils.cacheMonitorApps(Arrays.asList(PKGS));
    }

    @After
    public void tearDown() throws Exception {
        PrivacyPasswordTest.serveSecurityToEveryContext(null);
    }

    /**
     * Idles the main looper up to 100 times until a PreferenceFragmentCompat appears whose
     * preference screen is already inflated. A fragment can be attached before its preferences
     * exist. Returns null if none appears, so the caller's next call then fails with
     * NullPointerException.
     */
    private static PreferenceFragmentCompat preferences(FragmentActivity activity) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof PreferenceFragmentCompat && ((PreferenceFragmentCompat) f).getPreferenceScreen() != null) {
                    return (PreferenceFragmentCompat) f;
                }
            }
        }
        return null;
    }

    @Test
    public void agentAppsAreListedAndTheirAiPermissionsGrantAndRevoke() throws Exception {
        // From the privacy protection home: its "more privacy" row, then the AI privacy row.
        PrivacySafetyActivity home = Robolectric.buildActivity(PrivacySafetyActivity.class, new Intent("miui.intent.action.PRIVACY_SETTINGS")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())).setup().get();
        // PrivacyFragment is found by type among the home's fragments. The ternary keeps an
        // already found preference when a later fragment is of another type. If nothing turns up
        // in 100 rounds, more stays null and the click fails.
        Preference more = null;
        for (int i = 0; i < 100 && more == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                more = f instanceof PrivacyFragment ? ((PrivacyFragment) f).findPreference("key_more_privacy_func") : more;
            }
        }
        more.performClick();
        // Under Robolectric the click only records the intent on the shadow. The next page is
        // built from that recorded intent, so a wrong target would show up in the assertion.
        Intent moreIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivacyMoreActivity.class.getName(), moreIntent.getComponent().getClassName());
        PrivacyMoreActivity morePage = Robolectric.buildActivity(PrivacyMoreActivity.class, moreIntent).setup().get();
        preferences(morePage).findPreference("key_manager_ai_privacy").performClick();
        Intent open = shadowOf(morePage).getNextStartedActivity();
        assertEquals(AgentPrivacyManageActivity.class.getName(), open.getComponent().getClassName());
        AgentPrivacyManageActivity manage = Robolectric.buildActivity(AgentPrivacyManageActivity.class, open).setup().get();
        PreferenceCategory rows = preferences(manage).findPreference("key_root");
        assertNotNull(rows);
        // Exactly two rows are expected, one per cached monitored app, each titled with its
        // installed label.
        assertEquals(2, rows.getPreferenceCount());
        Preference helper = null;
        for (int i = 0; i < rows.getPreferenceCount(); i++) {
            // String.contentEquals takes the CharSequence title as it is, so a title that isn't a
            // String still matches.
            if (LABELS[1].contentEquals(rows.getPreference(i).getTitle())) {
                helper = rows.getPreference(i);
            }
        }
        assertNotNull(helper);
        helper.performClick();
        Intent detailIntent = shadowOf(manage).getNextStartedActivity();
        assertEquals(AgentPrivacyDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        // The detail activity is built from this intent, so it shows PKGS[1], the package carried
        // in EXTRA_PACKAGE_NAME.
        assertEquals(PKGS[1], detailIntent.getStringExtra(Intent.EXTRA_PACKAGE_NAME));

        AgentPrivacyDetailActivity detail = Robolectric.buildActivity(AgentPrivacyDetailActivity.class, detailIntent).setup().get();
        PreferenceFragmentCompat page = preferences(detail);
        CheckBoxPreference control = page.findPreference("key_agent_screen_ctl");
        assertTrue(!control.isChecked());
        assertTrue(!page.findPreference("key_agent_app_ctl_manager").isVisible());
        // A single click is expected to flip both the box and the op for uid 10121 to allowed. The
        // op is read straight after, without idling the looper.
        control.performClick();
        assertTrue(control.isChecked());
        assertEquals(AppOpsManager.MODE_ALLOWED, appOps.checkOpNoThrow(OP_APP_CTL, 10121, PKGS[1]));
        Preference controlled = page.findPreference("key_agent_app_ctl_manager");
        assertTrue(controlled.isVisible());

        // Its row opens the apps the agent may control.
        controlled.performClick();
        Intent managerIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(AgentAppManagerActivity.class.getName(), managerIntent.getComponent().getClassName());
        // The default of -1 makes a missing ai_type extra fail; 1 is the value this row is
        // expected to send.
        assertEquals(1, managerIntent.getIntExtra("ai_type", -1));

        // The second click must put the op back to ignored, so the switch is checked in both
        // directions, not only granting.
        control.performClick();
        assertEquals(AppOpsManager.MODE_IGNORED, appOps.checkOpNoThrow(OP_APP_CTL, 10121, PKGS[1]));
    }

    @Test
    public void anAgentAsksToControlAnAppTheUserTurnedOffAndTheUserAllowsIt() {
        // The key joins the controlled package and its uid with a tilde, here PKGS[0] and 10120.
        String key = PKGS[0] + "~10120";
        // Marks agent uid 10121 as not allowed to control PKGS[0] beforehand, so the later value 1
        // can only come from the dialog.
        security.updateAppControlEnable(10121, key, false);
        // The request an agent app sends.
        Intent ask = new Intent("os.intent.action.REQUEST_APP_CTL").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(Intent.EXTRA_PACKAGE_NAME, PKGS[1]).putExtra("requestPermission", OP_APP_CTL)
                .putExtra("requestCtlPackage", PKGS[0]).putExtra("requestCtlPackageUser", 0);
        // The intent carries the asking agent, the op it wants, and the target package and user.
        // The dialog has to be showing once setup() returns.
        GrantAiPermissionActivity grant = Robolectric.buildActivity(GrantAiPermissionActivity.class, ask).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The answer map is keyed like the request list. The value 1 for this pair is what the
        // positive button must have written.
        assertEquals(Integer.valueOf(1), security.accessAppsControlEnable(10121, Collections.singletonList(key)).get(key));
        assertEquals(AppOpsManager.MODE_ALLOWED, appOps.checkOpNoThrow(OP_APP_CTL, 10121, PKGS[1]));
        // After the allow, the grant activity reports RESULT_OK and finishes itself.
        assertEquals(Activity.RESULT_OK, shadowOf(grant).getResultCode());
        assertTrue(grant.isFinishing());
    }
}
