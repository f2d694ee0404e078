/*
 * Robolectric test that turns on privacy input mode end to end. It installs the first package from
 * privacy_mode_method_array with the supported meta-data flag and makes it the default input
 * method. It then binds the prepare intent to an in-process Messenger that plays the keyboard's
 * service. Clicking the checkbox opens a confirmation dialog, and its positive button starts the
 * bind and message exchange. Once the main looper has handled the reply, the checkbox and both
 * secure settings must show the mode on for that keyboard's package.
 */
package com.miui.permcenter.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import miuix.appcompat.app.AlertDialog;

/** Privacy input mode: confirming asks the keyboard's service to prepare and turns the mode on when it agrees. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyInputModeTest {
    @Test
    public void confirmedAndPreparedByTheKeyboardTurnsThePrivacyInputModeOn() {
        ShadowSystemProperties.override("ro.mi.os.version.code", "2");
        Application app = RuntimeEnvironment.getApplication();
        // Index 0 of the resource array is used, so the test follows whichever package is listed
        // first.
        String ime = app.getResources().getStringArray(R.array.privacy_mode_method_array)[0];
        PackageInfo info = new PackageInfo();
        info.packageName = ime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = ime;
        info.applicationInfo.uid = 10081;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putBoolean("miui_privacy_input_supported", true);
        shadowOf(app.getPackageManager()).installPackage(info);
        // The value has the component form "package/.Ime", and its package part is the ime
        // installed above.
        Settings.Secure.putString(app.getContentResolver(), "default_input_method", ime + "/.Ime");
        Messenger keyboard = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Every incoming message is answered with what 2 and result true, sent to
                // msg.replyTo. The request must therefore carry a replyTo Messenger; otherwise
                // replyTo.send throws NullPointerException in this handler.
                Message reply = Message.obtain(null, 2);
                Bundle data = new Bundle();
                data.putBoolean("result", true);
                reply.setData(data);
                try {
                    msg.replyTo.send(reply);
                } catch (RemoteException e) {
                    // Turning RemoteException into AssertionError makes a failed send fail the
                    // test instead of being lost.
                    throw new AssertionError(e);
                }
            }
        });
        // The intent must match the one the activity binds with (action, default category,
        // package), or the shadow will not hand back the keyboard binder.
        Intent prepare = new Intent("miui.intent.action.PREPARE_PRIVACY_INPUT_MODE").addCategory(Intent.CATEGORY_DEFAULT).setPackage(ime);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(prepare, new ComponentName(ime, ime + ".Prepare"), keyboard.getBinder());

        PrivacyInputModeActivity activity = Robolectric.buildActivity(PrivacyInputModeActivity.class,
                new Intent("miui.intent.action.PRIVACY_INPUT_MODE_ACTIVITY").setPackage(app.getPackageName())).setup().get();
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);
        CheckBoxPreference box = f.findPreference("key_privacy_input_mode");
        box.performClick();
        // Idling lets the confirmation dialog appear before the test reads
        // ShadowDialog.getLatestDialog().
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This idle runs the bind, the message to the fake keyboard and its reply, all on the main
        // looper, before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(box.isChecked());
        // The default of 0 makes an unset value fail the check.
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "miui_privacy_input_enabled", 0));
        assertEquals(ime, Settings.Secure.getString(app.getContentResolver(), "miui_privacy_input_pkg_name"));
    }
}
