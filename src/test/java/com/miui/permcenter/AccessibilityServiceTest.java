/*
 * Tests AccessibilityServiceActivity, where an app asks to enable its own accessibility service.
 * open installs a fake package with uid 10088, names the service through the "component_name"
 * extra with an optional reply messenger, and makes PKG the calling package before the activity is
 * created. The tests then press a dialog button, or skip the dialog entirely, and check the
 * Settings.Secure values, the result code and the codes delivered through the messenger.
 */
package com.miui.permcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.AlertDialog;

/** An app asks to switch on its own accessibility service; the user allows or denies it. */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityServiceTest {
    private static final String PKG = "com.example.reader";
    /**
     * Flattened as "com.example.reader/com.example.reader.ReaderService"; the package part matches
     * the calling package.
     */
    private static final ComponentName SERVICE = new ComponentName(PKG, PKG + ".ReaderService");

    private static AccessibilityServiceActivity open(String component, Messenger messenger) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.uid = 10088;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccessibilityServiceActivity.class)
                .putExtra("component_name", component).putExtra("key_accessibility_messenger", messenger);
        ActivityController<AccessibilityServiceActivity> controller = Robolectric.buildActivity(AccessibilityServiceActivity.class, intent);
        // The calling package is set on the not-yet-created activity so that it is already in
        // place when setup runs onCreate.
        shadowOf(controller.get()).setCallingPackage(PKG);
        return controller.setup().get();
    }

    /**
     * Opens without a messenger, clicks the given button on the latest dialog, and runs whatever
     * the click posted.
     */
    private static AccessibilityServiceActivity answer(String component, int button) {
        AccessibilityServiceActivity activity = open(component, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String enabled() {
        // Returns null when the key was never written, which the foreign-component case asserts.
        return Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_accessibility_services");
    }

    @Test
    public void allowingSwitchesTheServiceOnAndTellsTheCaller() {
        List<Integer> codes = new ArrayList<>();
        // The callback runs on the main looper and records each reply's code. codes.add returns
        // true, which marks the message as handled.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), m -> codes.add(m.getData().getInt("key_accessibility_code"))));
        AccessibilityServiceActivity activity = open(SERVICE.flattenToString(), messenger);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling delivers the messenger reply, because its handler is bound to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        ContentResolver resolver = activity.getContentResolver();
        assertEquals(SERVICE.flattenToString(), enabled());
        assertEquals(1, Settings.Secure.getInt(resolver, "accessibility_enabled", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(codes.contains(Activity.RESULT_OK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void denyingOrAskingForAnotherAppsServiceFails() {
        AccessibilityServiceActivity denied = answer(SERVICE.flattenToString(), DialogInterface.BUTTON_NEGATIVE);
        // Denying yields result code 9, the same code the foreign-component case expects below.
        assertEquals(9, shadowOf(denied).getResultCode());
        // String.valueOf turns a null setting into "null", so contains works whether or not the
        // key exists.
        assertFalse(String.valueOf(enabled()).contains(SERVICE.flattenToString()));

        // The service belongs to a different package than the caller, so the activity is expected
        // to finish and leave the setting unwritten.
        AccessibilityServiceActivity foreign = open("com.other/.Service", null);
        assertTrue(foreign.isFinishing());
        assertEquals(9, shadowOf(foreign).getResultCode());
        assertNull(enabled());
    }

    @Test
    public void alreadyEnabledServiceIsGrantedWithoutAsking() {
        // Pre-seeds the setting so that the service already counts as enabled before the activity
        // opens.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_accessibility_services", SERVICE.flattenToString());
        AccessibilityServiceActivity activity = open(SERVICE.flattenToString(), null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
