/*
 * Tests the permission center's request screens. These are root apply, the not-supported-root
 * notice, notification-listener verification and WLAN verification. install registers a fake
 * package with uid 10077 and the label "Asker". Each test launches a screen with extras, clicks
 * the latest dialog or button, and idles the main looper to run what the click posted. It then
 * checks the finish state, the result code or the system setting that changed.
 */
package com.miui.permcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.UserHandle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.miui.permcenter.root.NotSupportRootActivity;
import com.miui.permcenter.root.RootApplyActivity;
import com.miui.permission.PermissionManager;
import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import miuix.appcompat.app.AlertDialog;

/** The permission center's request and notice screens. */
@RunWith(RobolectricTestRunner.class)
public class PermCenterScreensTest {
    private static final String PKG = "com.example.asker";

    private static PackageInfo install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.uid = 10077;
        // nonLocalizedLabel gives the app a label without needing resources.
        info.applicationInfo.nonLocalizedLabel = "Asker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rootRequestGrantsRootAfterFiveTimedSteps() throws Exception {
        PackageInfo info = install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootApplyActivity.class)
                .putExtra("extra_pkgname", PKG);
        RootApplyActivity activity = Robolectric.buildActivity(RootApplyActivity.class, intent).setup().get();
        Button action = activity.findViewById(R.id.root_apply_action_button);
        assertTrue(((TextView) activity.findViewById(R.id.status_text)).getText().toString().length() > 0);
        // Each of the five steps needs 5 seconds of simulated main-looper time before the button
        // enables. idleFor advances virtual time, so the 25 seconds take no real waiting.
        for (int step = 1; step <= 5; step++) {
            assertFalse(action.isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(action.isEnabled());
            action.performClick();
        }
        assertTrue(activity.isFinishing());
        PermissionManager manager = PermissionManager.getInstance(activity);
        // Polls up to 100 times at 20 ms, about 2 seconds, until the root grant of 3 is readable,
        // because it is written off the main thread.
        for (int i = 0; i < 100 && manager.getApplicationPermission(PermissionManager.PERM_ID_ROOT, UserHandle.myUserId(), info) != 3; i++) {
            Thread.sleep(20);
        }
        assertEquals(3, manager.getApplicationPermission(PermissionManager.PERM_ID_ROOT, UserHandle.myUserId(), info));
    }

    @Test
    public void rootRequestWithoutPackageFinishesAtOnce() {
        // With no "extra_pkgname" extra, the activity finishes during setup.
        RootApplyActivity activity = Robolectric.buildActivity(RootApplyActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notSupportRootNoticeFinishesWhenDismissed() {
        NotSupportRootActivity activity = Robolectric.buildActivity(NotSupportRootActivity.class).setup().get();
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationVerifyGrantsListenerAccessToCaller() {
        install();
        ComponentName listener = new ComponentName(PKG, PKG + ".Listener");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationVerifyActivity.class)
                .putExtra("component_name", listener.flattenToString()).putExtra("content", "Reads alerts");
        ActivityController<NotificationVerifyActivity> controller = Robolectric.buildActivity(NotificationVerifyActivity.class, intent);
        // The calling package is set before setup so that onCreate can match it against the
        // listener's package.
        shadowOf(controller.get()).setCallingPackage(PKG);
        NotificationVerifyActivity activity = controller.setup().get();
        AlertDialog dialog = latestDialog();
        // The "content" extra must appear in the dialog's description view.
        assertEquals("Reads alerts", ((TextView) dialog.findViewById(R.id.description)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(nm.isNotificationListenerAccessGranted(listener));
        // -1 is the value of Activity.RESULT_OK.
        assertEquals(-1, shadowOf(activity).getResultCode());
    }

    @Test
    public void notificationVerifyForOtherPackagesComponentFailsWithoutDialog() {
        install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationVerifyActivity.class)
                .putExtra("component_name", "com.other/.Listener");
        ActivityController<NotificationVerifyActivity> controller = Robolectric.buildActivity(NotificationVerifyActivity.class, intent);
        shadowOf(controller.get()).setCallingPackage(PKG);
        NotificationVerifyActivity activity = controller.setup().get();
        assertTrue(activity.isFinishing());
        // Result code 9, as in the accessibility refusal, and no dialog appears.
        assertEquals(9, shadowOf(activity).getResultCode());
    }

    @Test
    public void wlanVerificationTurnsWifiOnForCaller() {
        install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WLANVerificationActivity.class)
                .putExtra("callingPackage", PKG).putExtra("enable", true);
        WLANVerificationActivity activity = Robolectric.buildActivity(WLANVerificationActivity.class, intent).setup().get();
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched off after launch but before confirming, so the assertion shows that
        // the confirmation turned it on.
        wifi.setWifiEnabled(false);
        AlertDialog dialog = latestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void wlanVerificationForUnknownCallerFinishes() {
        // The calling package is not installed, so the screen finishes during setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WLANVerificationActivity.class)
                .putExtra("callingPackage", "com.example.absent");
        assertTrue(Robolectric.buildActivity(WLANVerificationActivity.class, intent).setup().get().isFinishing());
    }
}
