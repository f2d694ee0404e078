/*
 * Opens the privacy home with the privacy-settings action and polls until the PrivacyFragment's
 * "permissions" group holds a preference. It then clicks the first such entry and checks that the
 * click starts PermissionAppsEditorActivity. firstLeaf picks that entry depth first, so nesting
 * inside the group does not matter.
 */
package com.miui.permcenter.privacycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.miui.permcenter.permissions.PermissionAppsEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Privacy protection home: it opens on the privacy page and its permission entries open their editors. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySafetyTest {
    /**
     * Returns the first non-group preference in depth-first order. An empty subgroup yields null,
     * so the search moves on to its next sibling: for [empty group, [A, B]] it returns A. The
     * group itself must not be null.
     */
    private static Preference firstLeaf(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            Preference leaf = p instanceof PreferenceGroup ? firstLeaf((PreferenceGroup) p) : p;
            if (leaf != null) {
                return leaf;
            }
        }
        return null;
    }

    @Test
    public void privacySettingsShowsPermissionEntriesThatOpenTheirEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacySafetyActivity activity = Robolectric.buildActivity(PrivacySafetyActivity.class,
                new Intent("miui.intent.action.PRIVACY_SETTINGS").setPackage(app.getPackageName())).setup().get();
        Preference entry = null;
        // The fragment and its preferences can appear only after queued work runs, so each of up
        // to 100 rounds drains the main looper, searches, then sleeps 10 ms. That gives about a
        // second before entry stays null and the assertion fails.
        for (int i = 0; i < 100 && entry == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof PrivacyFragment) {
                    PreferenceGroup permissions = ((PrivacyFragment) f).findPreference("permissions");
                    entry = firstLeaf(permissions);
                }
            }
            Thread.sleep(10);
        }
        assertNotNull(entry);
        entry.performClick();
        // Robolectric records launches instead of performing them, so the next started intent
        // shows where the click led.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionAppsEditorActivity.class.getName(), started.getComponent().getClassName());
    }
}
