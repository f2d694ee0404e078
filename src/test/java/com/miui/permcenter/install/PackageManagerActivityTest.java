/*
 * Opens install management by explicit component and checks two things. First, its list shows one
 * row for each app that installed another app. Second, its settings screen keeps the install
 * switch's value. Three source apps and three apps installed by them are registered through
 * ShadowPackageManager. titles() then polls the RecyclerView until rows are bound. The action
 * bar's end view leads to SettingsAcitivty. There the install_package preference is flipped and
 * read back from a newly built activity.
 */
package com.miui.permcenter.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.permcenter.SettingsAcitivty;
import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Install management, opened by component as the system opens it: the sources of the installed apps, and its settings. */
@RunWith(RobolectricTestRunner.class)
public class PackageManagerActivityTest {
    /**
     * Registers a package with only a name and a non-localized label; the label is what the list
     * later shows as a row's title.
     */
    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The titles of the list's rows, once the loader has delivered them. */
    private static List<String> titles(RecyclerView rows) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        // Polls until at least one title has been read, at most 200 rounds of idle plus 10 ms
        // sleep. After the loop, an empty list means the loader never delivered.
        for (int i = 0; i < 200 && titles.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // Robolectric does no layout on its own. Measuring and laying out at 1080x1920 makes
            // the RecyclerView bind holders, so findViewHolderForAdapterPosition finds them.
            rows.measure(1080, 1920);
            rows.layout(0, 0, 1080, 1920);
            // Reading starts at position 1, so the adapter's first item is never read as a source.
            // With three expected titles, the adapter holds four items and positions 1 to 3 are
            // read.
            for (int p = 1; p < rows.getAdapter().getItemCount(); p++) {
                RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(p);
                titles.add(((TextView) holder.itemView.findViewById(R.id.package_title)).getText().toString());
            }
        }
        return titles;
    }

    private static CheckBoxPreference installSwitch(SettingsAcitivty settings) {
        shadowOf(Looper.getMainLooper()).idle();
        // The settings screen hosts its PreferenceFragmentCompat in android.R.id.content. Idling
        // first lets the pending fragment transaction commit so findFragmentById finds it.
        Fragment fragment = settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The switch is looked up by its key, the install_package string.
        return ((PreferenceFragmentCompat) fragment).findPreference(settings.getString(R.string.install_package));
    }

    @Test
    public void listShowsTheSourceOfEachAppAndItsSettingsKeepWhatTheyAreSetTo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[][] sources = {{"com.example.store", "Store"}, {"com.example.browser", "Browser"}, {"com.example.files", "Files"}};
        for (int i = 0; i < sources.length; i++) {
            install(sources[i][0], sources[i][1]);
            // App i is recorded as installed by source i, and the source is given as both the
            // initiating and the installing package.
            install("com.example.app" + i, "App " + i);
            shadowOf(app.getPackageManager()).setInstallSourceInfo("com.example.app" + i, sources[i][0], sources[i][0]);
        }
        PackageManagerActivity list = Robolectric.buildActivity(PackageManagerActivity.class,
                new Intent().setClassName(app, PackageManagerActivity.class.getName())).setup().get();
        // One row a source, in label order; the apps themselves installed nothing.
        assertEquals(Arrays.asList("Browser", "Files", "Store"), titles(list.findViewById(R.id.list)));

        list.getAppCompatActionBar().getEndView().performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingsAcitivty.class.getName(), open.getComponent().getClassName());
        CheckBoxPreference install = installSwitch(Robolectric.buildActivity(SettingsAcitivty.class, open).setup().get());
        // The switch starts out checked.
        assertTrue(install.isChecked());
        install.performClick();
        // A second activity built from the same intent reads the switch again, so the unchecked
        // value must outlast the first activity instance.
        assertFalse(installSwitch(Robolectric.buildActivity(SettingsAcitivty.class, open).setup().get()).isChecked());
    }
}
