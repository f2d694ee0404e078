/*
 * Robolectric tests for the app manager, opened from its home card. Before each case, three
 * packages are installed in the shadow package manager. The list shows user apps sorted by label,
 * and each row reads label, newline, package. Tapping a row opens a dialog whose items lead to the
 * app's details or to uninstall. On the details screen, a confirmed row clears the app's data or
 * starts uninstall. Lists are measured and laid out at a fixed size, so their rows exist to read
 * and click.
 */
package com.miui.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.card.GridFunctionData;
import com.miui.securitycenter.R;

import home.cards.FunctionDataProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** App manager: the installed apps by label, and the actions a tap offers. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Before
    public void installApps() {
        // "Zebra" is capitalised and "apple" is not. Expecting apple before zebra means the order
        // ignores case, since a plain compareTo puts 'Z' before 'a'.
        install("org.example.zebra", "Zebra", 0);
        install("org.example.apple", "apple", 0);
        // FLAG_SYSTEM marks this package as one the list must leave out.
        install("org.example.hidden", "Hidden system part", ApplicationInfo.FLAG_SYSTEM);
    }

    private static void install(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The details screen shows this as "Version 2.1".
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static AppManagerMainActivity openFromCard() throws Exception {
        // Index 5 of getGridSixFunctions(false) is the app manager's card. Its action is an intent
        // URI, and resolving it checks that the manifest routes it to AppManagerMainActivity.
        GridFunctionData card = FunctionDataProvider.getGridSixFunctions(false).get(5);
        Intent intent = Intent.parseUri(card.getAction(), 0);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(AppManagerMainActivity.class.getName(), info.activityInfo.name);
        AppManagerMainActivity activity = Robolectric.buildActivity(AppManagerMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(AppManagerMainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.apps_list);
        // A RecyclerView creates its child views only during layout, so without this step
        // getChildCount is 0. The 4000 px height leaves room for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void userAppsAreListedByLabelWithoutSystemParts() throws Exception {
        RecyclerView list = list(openFromCard());
        List<String> pkgs = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String text = ((TextView) list.getChildAt(i)).getText().toString();
            // Keeps only the text after the first newline. For example, "apple\norg.example.apple"
            // gives "org.example.apple".
            pkgs.add(text.substring(text.indexOf('\n') + 1));
        }
        // indexOf returns -1 when a package is absent. This check has to pass first, or -1 would
        // pass the order check below.
        assertTrue(pkgs.toString(), pkgs.indexOf("org.example.apple") >= 0);
        assertTrue(pkgs.toString(), pkgs.indexOf("org.example.apple") < pkgs.indexOf("org.example.zebra"));
        assertTrue(pkgs.toString(), !pkgs.contains("org.example.hidden"));
        assertEquals("apple\norg.example.apple", ((TextView) list.getChildAt(pkgs.indexOf("org.example.apple"))).getText().toString());
    }

    @Test
    public void uninstallChosenForAnAppAsksTheSystemToDeleteIt() throws Exception {
        AppManagerMainActivity activity = openFromCard();
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched by their package suffix. The click raises an AlertDialog titled
            // with the app's label.
            if (((TextView) list.getChildAt(i)).getText().toString().endsWith("org.example.zebra")) {
                list.getChildAt(i).performClick();
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Zebra", shadowOf(dialog).getTitle().toString());
        // Item 2 of that dialog starts ACTION_DELETE with a package: URI for the tapped app.
        shadowOf(dialog).clickOnItem(2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package:org.example.zebra", started.getDataString());
    }

    /** The list's "App info" opens the app's details, whose actions act on that app. */
    private static ApplicationsDetailsActivity openDetails(AppManagerMainActivity activity, String pkg) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().endsWith(pkg)) {
                list.getChildAt(i).performClick();
            }
        }
        // Item 0 of the same dialog starts the details activity, which is built from the started
        // intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        ApplicationsDetailsActivity details = Robolectric.buildActivity(ApplicationsDetailsActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    private static void confirm(ApplicationsDetailsActivity details, String action) {
        // The details screen hosts a PreferenceFragmentCompat in android.R.id.content; its list
        // view holds one row per preference.
        RecyclerView rows = ((androidx.preference.PreferenceFragmentCompat) details.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getListView();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The last row that contains the action text wins. If no row contains it, row stays
            // null and performClick throws, which fails the case.
            if (com.miui.securityscan.ScanJobsTest.findText(rows.getChildAt(i), action) != null) {
                row = rows.getChildAt(i);
            }
        }
        // The row's click raises a miuix AlertDialog, and its positive button confirms the action.
        row.performClick();
        ((miuix.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailsOfEachAppClearItsDataOrUninstallIt() throws Exception {
        AppManagerMainActivity activity = openFromCard();
        ApplicationsDetailsActivity apple = openDetails(activity, "org.example.apple");
        // ScanJobsTest.findText searches the whole decor view. Both the label and the version line
        // built from versionName have to be there.
        assertTrue(com.miui.securityscan.ScanJobsTest.findText(apple.getWindow().getDecorView(), "apple") != null);
        assertTrue(com.miui.securityscan.ScanJobsTest.findText(apple.getWindow().getDecorView(), "Version 2.1") != null);
        confirm(apple, apple.getString(R.string.appmanager_clear_data));
        ShadowApplicationPackageManager pm = Shadow.extract(apple.getPackageManager());
        // The shadow records every package whose user data was cleared; only apple may be in it.
        assertEquals(Collections.singletonList("org.example.apple"), pm.getClearedApplicationUserDataPackages());

        // The same list screen is reused. openDetails takes the next started activity, which the
        // first call has already consumed.
        ApplicationsDetailsActivity zebra = openDetails(activity, "org.example.zebra");
        confirm(zebra, zebra.getString(R.string.appmanager_uninstall));
        Intent started = shadowOf(zebra).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package:org.example.zebra", started.getDataString());
    }
}
