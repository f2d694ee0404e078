/*
 * Checks three things: that the home menu reaches the scan settings, where a switch row writes its
 * secure setting and link rows start their screens; that turning off personalised recommendations
 * writes a per-package flag while the launcher entry still resolves; and that the about page shows
 * its version and opens its link. The helpers search the view tree depth-first. click scrolls the
 * settings RecyclerView until the wanted row is bound, climbs to a clickable ancestor and taps it,
 * then idles the main looper. Each getNextStartedActivity call takes one started intent off the
 * queue, so checks follow the order of the taps.
 */
package com.miui.securityscan.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.securitycenter.R;
import com.miui.securityscan.MainActivity;
import com.miui.securityscan.shortcut.ShortcutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The scan settings (opened from the home's menu) and the about page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Test
    public void homeMenuOpensSettingsWhoseRowsStoreAndOpen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fires the options item. The intent it starts is queued, not launched, so the next line
        // takes it and the test builds the screen from it.
        shadowOf(home).clickMenuItem(R.id.main_settings);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Lets posted work run, so that the list's rows exist before the tree is searched.
        idle();
        View root = settings.getWindow().getDecorView();

        click(root, settings.getString(R.string.settings_ai_guard_scan));
        // A missing key reads as 0, so this passes only if the tap wrote 1.
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "ai_guard_enabled", 0));

        click(root, settings.getString(R.string.settings_white_list));
        // If a row started nothing, getNextStartedActivity returns null and the getComponent()
        // call throws.
        assertEquals(WhiteListActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(root, settings.getString(R.string.settings_about));
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(root, settings.getString(R.string.settings_create_icon));
        assertEquals(ShortcutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Personalized recommendations turned off in the privacy settings: the device's switch for the app, which stays enabled. */
    @Test
    public void recommendationsOffKeepTheAppEnabled() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.main_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        click(settings.getWindow().getDecorView(), settings.getString(R.string.settings_privacy));
        SettingsPrivacyActivity privacy = Robolectric.buildActivity(SettingsPrivacyActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        idle();
        click(privacy.getWindow().getDecorView(), "Personalised recommendations");
        // The key is this package's name followed by "_recommend_disabled".
        String key = app.getPackageName() + "_recommend_disabled";
        // Polls up to 300 rounds of 10 ms, about 3 s, for the flag. It only sleeps and never idles
        // the main looper, so the assertion below sees only a write that has already happened.
        for (int i = 0; i < 300 && Settings.Secure.getInt(app.getContentResolver(), key, 0) == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), key, 0));
        // The package's MAIN/LAUNCHER entry must still resolve, so the app has not been disabled.
        assertNotNull(app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0));
    }

    @Test
    public void aboutShowsVersionAndOpensTheFilingSite() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected text is the version string formatted with "1.0", so this test depends on
        // the app reporting that version.
        assertEquals(about.getString(R.string.about_view_version_num_tip, "1.0"),
                ((TextView) about.findViewById(R.id.version)).getText().toString());
        // The tap goes to the container, not to a child, so the listener must be on the container
        // itself.
        about.findViewById(R.id.beian_container).performClick();
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The page must start an ACTION_VIEW intent whose data equals the expected site's Uri.
        assertEquals(Uri.parse("https://beian.miit.gov.cn"), view.getData());
    }

    /** Scrolls the settings list row by row until the row shows, as a user would, and taps it. */
    private static void click(View root, String text) {
        // findList returns null when there is no RecyclerView. In that case the loop below is
        // skipped and only the first search counts.
        RecyclerView list = findList(root);
        View view = findText(root, text);
        // Scrolls to positions 0 through itemCount-1 one at a time and idles after each so the new
        // rows get bound. It stops at the first match. This assumes the list has an adapter.
        for (int i = 0; view == null && list != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            view = findText(root, text);
        }
        assertNotNull("no row " + text, view);
        // The matched label itself is usually not the click target, so this climbs parents until a
        // view is clickable and has a listener.
        while (!view.isClickable() || !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the tap's posted effects, such as started activities and settings writes, before
        // the caller asserts.
        idle();
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView it meets, or null.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        // contentEquals compares characters with any CharSequence, so styled text still matches.
        // Duplicates resolve to the first match in depth-first order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Runs the tasks that are due on the main looper now, and nothing scheduled later.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
