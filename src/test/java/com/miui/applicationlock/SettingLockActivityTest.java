/*
 * Robolectric tests for the app lock settings screen. Choosing the screen-off lock type stores it
 * in AccountCallback at once, and a screen opened later shows it checked. On finish, the result
 * code is RESULT_OK after a change and RESULT_CANCELED without one.
 */
package com.miui.applicationlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RadioButton;

import app.account.AccountCallback;
import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app lock's settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingLockActivityTest {

    /**
     * Idles the main looper after setup, so work posted during creation has run before the views
     * are read.
     */
    private static SettingLockActivity open() {
        SettingLockActivity activity = Robolectric.buildActivity(SettingLockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void choosingLockAfterScreenOffIsStoredAndReportedOnFinish() {
        SettingLockActivity activity = open();
        RadioButton screenOff = activity.findViewById(R.id.app_lock_type_screen_off);
        screenOff.performClick();
        // The click stores 1 at once, before the screen finishes. The value is read back from the
        // same AccountCallback instance the screen writes.
        assertEquals(1, AccountCallback.getInstance(activity).getLockType());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A second, fresh screen reads the stored type, so the choice outlives the first activity.
        assertTrue(((RadioButton) open().findViewById(R.id.app_lock_type_screen_off)).isChecked());
    }

    @Test
    public void finishWithoutChangeGivesCanceledResult() {
        SettingLockActivity activity = open();
        // Finishing with nothing chosen has to leave RESULT_CANCELED.
        activity.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
