/*
 * A single Robolectric test opens DevicePermissionSettingsActivity through its settings action and
 * idles the main looper so its preference fragment is attached. It then clicks the screen-sharing
 * row and checks the recorded activity start: the editor activity, with the screen permission
 * passed in the device_permission extra.
 */
package com.miui.devicepermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.miui.devicepermission.editpermission.DevicePermissionEditorActivity;
import com.miui.devicepermission.editpermission.DevicePermissionSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device-permission settings: the screen-sharing row opens its permission editor. */
@RunWith(RobolectricTestRunner.class)
public class DevicePermissionSettingsTest {
    @Test
    public void screenRowOpensTheEditorForScreenPermission() {
        Application app = RuntimeEnvironment.getApplication();
        DevicePermissionSettingsActivity activity = Robolectric.buildActivity(DevicePermissionSettingsActivity.class,
                new Intent("miui.intent.action.DEVICE_PERMISSION_SETTINGS").setPackage(app.getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first fragment in the manager, so the settings fragment must be the first one
        // added.
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);
        Preference screen = f.findPreference("device_permission_for_screen");
        assertTrue(screen.isVisible());
        screen.performClick();
        // The shadow records the start instead of launching it, so the editor activity never runs
        // here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePermissionEditorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.miui.permission.SCREEN", started.getStringExtra("device_permission"));
    }
}
