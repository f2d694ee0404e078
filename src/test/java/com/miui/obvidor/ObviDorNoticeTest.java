/*
 * Checks two ways into the risk notice. Built directly, its container must show the description
 * and the numbered step strings as plain text. Reached from the dialog that the
 * permission-management intent resolves to, that dialog's learn-more button must start the notice.
 * Both tests idle the main looper after setup so that posted UI work has run before any view is
 * read.
 */
package com.miui.obvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.permcenter.PermissionUtils;
import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The risky-install notice: it shows what such apps do and the steps to stay safe. */
@RunWith(RobolectricTestRunner.class)
public class ObviDorNoticeTest {

    /**
     * Walks the view tree depth first and appends the plain text of every TextView. This lets the
     * test look for a string anywhere under the container without knowing its layout.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void noticeShowsTheRiskAndTheSteps() {
        ObviDorNoticeActivity notice = Robolectric.buildActivity(ObviDorNoticeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        texts(notice.findViewById(R.id.container), shown);
        // The bold tags are removed and the step string's placeholders are filled with the numbers
        // 1 to 5. The expected value is then the same plain text that the shown TextView yields.
        String steps = String.format(notice.getString(R.string.risk_app_step).replaceAll("</?b>", ""), 1, 2, 3, 4, 5);
        // Expected strings go through Html.fromHtml and toString, which drops markup as the
        // rendered text does. The list of shown texts doubles as the failure message.
        assertTrue(shown.toString(), shown.contains(Html.fromHtml(notice.getString(R.string.risk_app_desc)).toString()));
        assertTrue(shown.toString(), shown.contains(Html.fromHtml(steps).toString()));
    }

    /** The restricted-setting intent that the permission screens send opens the dialog, whose "learn more" opens the notice. */
    @Test
    public void restrictedSettingDialogLearnMoreOpensTheNotice() {
        Application app = RuntimeEnvironment.getApplication();
        // The sideloaded package is installed in the shadow package manager before the intent is
        // built, so the name the intent carries belongs to an installed app.
        PackageInfo sideloaded = new PackageInfo();
        sideloaded.packageName = "com.example.sideloaded";
        sideloaded.applicationInfo = new ApplicationInfo();
        sideloaded.applicationInfo.packageName = sideloaded.packageName;
        shadowOf(app.getPackageManager()).installPackage(sideloaded);
        Intent ecm = PermissionUtils.getEcmManagementIntent(app, "com.example.sideloaded", 10123);
        // Resolving through the package manager proves that the manifest routes the intent built
        // by PermissionUtils to the dialog activity, not only that the class can be started
        // directly.
        assertEquals(EnhancedConfirmationDialogActivity.class.getName(),
                app.getPackageManager().resolveActivity(ecm, 0).activityInfo.name);
        // The dialog activity is started with that very intent, so it receives the package name
        // and 10123 that were passed to getEcmManagementIntent.
        EnhancedConfirmationDialogActivity dialog = Robolectric.buildActivity(EnhancedConfirmationDialogActivity.class, ecm).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the dialog opened most recently, the one shown during setup.
        // Clicking learn more records the started activity in the shadow instead of launching it.
        ShadowDialog.getLatestDialog().findViewById(R.id.learn_more).performClick();
        assertEquals(ObviDorNoticeActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
    }
}
