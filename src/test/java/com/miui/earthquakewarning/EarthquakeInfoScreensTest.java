/*
 * Exercises the earthquake warning screens against the app's real content provider and preference
 * stores. Where a screen loads or saves later than its setup, the code polls the main looper with
 * waitFor. The emergency card is edited and paused to check that its values reach
 * AppSettingsPrefs, and it is read back from preset values. The history list is fed rows through
 * the provider. The info screen is checked for its row count and row targets, and for revoking
 * consent, whose result is fed back to the main screen to see the switch turn off. Lists are laid
 * out by hand with layout, so their rows exist before getChildAt is called.
 */
package com.miui.earthquakewarning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.earthquakewarning.ui.EarthquakeWarningEmergencyActivity;
import com.miui.earthquakewarning.ui.EarthquakeWarningEmergencyEditActivity;
import com.miui.earthquakewarning.ui.EarthquakeWarningInfoActivity;
import com.miui.earthquakewarning.ui.EarthquakeWarningListActivity;
import com.miui.earthquakewarning.ui.EarthquakeWarningMainActivity;
import com.miui.earthquakewarning.ui.EarthquakeWarningMainFragment;
import com.miui.earthquakewarning.ui.EarthquakeWarningSubscribeAreaActivity;
import com.miui.earthquakewarning.ui.EditTextPreference;
import com.miui.earthquakewarning.utils.Utils;
import com.miui.securitycenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.settings.AppSettingsPrefs;
import melveNo.AiGuardSettings;
import miuix.preference.TextPreference;

/**
 * Earthquake warning screens: editing and saving the emergency card, the card showing what is
 * stored, the warning history list, and the info screen (its rows, and revoking the consent from
 * the main screen's info button).
 */
@RunWith(RobolectricTestRunner.class)
public class EarthquakeInfoScreensTest {
    /**
     * Provider address of the warning history table; rows inserted here are the ones the list
     * screen is expected to show.
     */
    private static final Uri EARTHQUAKE = Uri.parse("content://com.miui.earthquakewarning.EarthquakeContentProvider2/earthquake");

    @Before
    public void emptyHistory() {
        // Clears the history before each test, so the list test sees exactly the two rows it
        // inserts.
        RuntimeEnvironment.getApplication().getContentResolver().delete(EARTHQUAKE, null, null);
    }

    /**
     * Polls condition up to 300 times, idling the main looper and sleeping 10 ms between checks,
     * which gives pending work about three seconds. It returns quietly on timeout, which is why
     * each caller asserts the same condition again. The final idle runs whatever the last finished
     * work posted.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures view at exactly 1080 px wide and height px tall, then lays it out, so a list binds
     * the rows that fit; without this, getChildAt finds no rows.
     */
    private static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    @Test
    public void editedEmergencyCardIsSavedWhenTheUserLeaves() throws Exception {
        ActivityController<EarthquakeWarningEmergencyEditActivity> controller =
                Robolectric.buildActivity(EarthquakeWarningEmergencyEditActivity.class).setup();
        EarthquakeWarningEmergencyEditActivity.MedicalEditFragment fragment =
                (EarthquakeWarningEmergencyEditActivity.MedicalEditFragment) controller.get()
                        .getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The preference screen turning enabled is taken as the sign that loading has finished.
        waitFor(() -> fragment.getPreferenceScreen().isEnabled());
        assertTrue(fragment.getPreferenceScreen().isEnabled());
        // Lays out the list so the name row is bound before its edit text is used.
        layout(fragment.getListView(), 1920);
        ((EditTextPreference) fragment.findPreference("name")).getEditText().setText("张三");
        // The address row lies further down, so the list is scrolled to it and laid out again
        // before it is edited.
        fragment.scrollToPreference("address");
        layout(fragment.getListView(), 1920);
        ((EditTextPreference) fragment.findPreference("address")).getEditText().setText("北京市海淀区");

        // Pausing the activity is the only step between editing and the checks, so it must be what
        // stores the values. Each key is then polled because the write may finish later.
        controller.pause();
        waitFor(() -> "张三".equals(AppSettingsPrefs.getString("preference_key_earthquake_warning_emergency_name", null)));
        assertEquals("张三", AppSettingsPrefs.getString("preference_key_earthquake_warning_emergency_name", null));
        waitFor(() -> "北京市海淀区".equals(AppSettingsPrefs.getString("preference_key_medical_card_address", null)));
        assertEquals("北京市海淀区", AppSettingsPrefs.getString("preference_key_medical_card_address", null));
        // Once a name and an address are stored, the card no longer counts as empty.
        waitFor(() -> !Utils.isEmergencyInfoEmpty());
        assertFalse(Utils.isEmergencyInfoEmpty());
    }

    @Test
    public void emergencyCardShowsTheStoredCard() throws Exception {
        AppSettingsPrefs.putString("preference_key_earthquake_warning_emergency_name", "李四");
        AppSettingsPrefs.putString("preference_key_medical_card_height", "175");
        AppSettingsPrefs.putString("preference_key_medical_card_address", "上海市");
        // Blood type is stored as 0 and is expected below as element 1 of the blood_type array.
        AppSettingsPrefs.putInt("preference_key_earthquake_warning_emergency_blood_type", 0);
        EarthquakeWarningEmergencyActivity activity = Robolectric.buildActivity(EarthquakeWarningEmergencyActivity.class).setup().get();
        EarthquakeWarningEmergencyActivity.MedicalCardFragment fragment = (EarthquakeWarningEmergencyActivity.MedicalCardFragment)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        TextPreference address = fragment.findPreference("address");
        // A non-null address summary is taken as the sign that the card has been read and shown.
        waitFor(() -> address.getSummary() != null);

        assertEquals("上海市", address.getSummary().toString());
        // 175 serves both as the plural quantity and as the format argument, matching the stored
        // height string "175".
        assertEquals(activity.getResources().getQuantityString(R.plurals.emergency_card_height, 175, 175),
                ((TextPreference) fragment.findPreference("height")).getSummary().toString());
        assertEquals(activity.getString(R.string.blood_type, activity.getResources().getStringArray(R.array.blood_type)[1]),
                ((TextPreference) fragment.findPreference("blood_type")).getSummary().toString());
        // Allergy was never stored, so its row falls back to the not_set text.
        assertEquals(activity.getString(R.string.not_set), ((TextPreference) fragment.findPreference("allergy")).getSummary().toString());
    }

    @Test
    public void emergencyCardListsContactsStoredWithoutNames() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the system settings declare emergency contacts and keep one number, with no name
        PackageInfo settings = new PackageInfo();
        // A fake system settings package is installed with miui.supportEmergencyContact set in its
        // metadata. The secure emergency_contacts setting holds a single bare number.
        settings.packageName = "com.android.settings";
        settings.applicationInfo = new ApplicationInfo();
        settings.applicationInfo.packageName = "com.android.settings";
        settings.applicationInfo.metaData = new Bundle();
        settings.applicationInfo.metaData.putBoolean("miui.supportEmergencyContact", true);
        shadowOf(app.getPackageManager()).installPackage(settings);
        Settings.Secure.putString(app.getContentResolver(), "emergency_contacts", "13800138000");
        EarthquakeWarningEmergencyActivity activity = Robolectric.buildActivity(EarthquakeWarningEmergencyActivity.class).setup().get();
        EarthquakeWarningEmergencyActivity.MedicalCardFragment fragment = (EarthquakeWarningEmergencyActivity.MedicalCardFragment)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        TextPreference address = fragment.findPreference("address");
        waitFor(() -> address.getSummary() != null);

        PreferenceCategory contacts = fragment.findPreference("contacts_category");
        assertNotNull(contacts);
        // The one stored number yields one entry in the contacts category, even though it has no
        // name.
        assertEquals(1, contacts.getPreferenceCount());
    }

    /**
     * Inserts one history row with fixed magnitude, distance, position and intensity. Only
     * eventId, epicenter and startTime vary, and startTime, in epoch milliseconds, decides the
     * list order.
     */
    private static void insertWarning(long eventId, String epicenter, long startTime) {
        ContentValues v = new ContentValues();
        v.put("eventID", eventId);
        v.put("magnitude", 5.2f);
        v.put("epicenter", epicenter);
        v.put("startTime", startTime);
        v.put("distance", 120.0);
        v.put("intensity", 3.5f);
        v.put("longitude", 103.0);
        v.put("latitude", 30.0);
        v.put("warntime", 20);
        RuntimeEnvironment.getApplication().getContentResolver().insert(EARTHQUAKE, v);
    }

    @Test
    public void historyListShowsStoredWarningsNewestFirst() throws Exception {
        insertWarning(1, "四川雅安", 1_600_000_000_000L);
        // The second row is newer (1.7e12 ms against 1.6e12 ms), so it must come first even though
        // it was inserted last.
        insertWarning(2, "云南大理", 1_700_000_000_000L);
        EarthquakeWarningListActivity activity = Robolectric.buildActivity(EarthquakeWarningListActivity.class).setup().get();
        layout(activity.getWindow().getDecorView(), 1920);
        waitFor(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        // The page fragment's root view is the RecyclerView itself.
        RecyclerView list = (RecyclerView) page.getView();
        // The adapter fills later than the activity setup, so its count is polled until both rows
        // are there.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        layout(list, 1920);
        View first = list.getChildAt(0);
        // The first row's title must begin with the epicenter of the newer warning.
        assertTrue(((TextView) first.findViewById(android.R.id.text1)).getText().toString().startsWith("云南大理"));

        // Tapping a row opens a detail dialog, which is checked through the latest shown dialog.
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Finds the info fragment, which the activity places in android.R.id.content; the cast fails
     * if another fragment sits there.
     */
    private static EarthquakeWarningInfoActivity.Companion.EarthquakeWarningInfoFragment infoFragment(Activity activity) {
        return (EarthquakeWarningInfoActivity.Companion.EarthquakeWarningInfoFragment)
                ((EarthquakeWarningInfoActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void infoRowsOpenTheAreaAndHistoryScreens() {
        // With warnings off, the revoke-consent row is left out, so the screen has five rows. Rows
        // 3 and 4 open the area and history screens, and these fixed positions break if the rows
        // are reordered.
        Utils.setEarthquakeWarningOpen(false);
        EarthquakeWarningInfoActivity activity = Robolectric.buildActivity(EarthquakeWarningInfoActivity.class).setup().get();
        PreferenceScreen screen = infoFragment(activity).getPreferenceScreen();
        // with warnings off there is no consent to revoke
        assertEquals(5, screen.getPreferenceCount());
        screen.getPreference(3).performClick();
        assertEquals(EarthquakeWarningSubscribeAreaActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        screen.getPreference(4).performClick();
        assertEquals(EarthquakeWarningListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void revokingTheConsentFromTheMainScreensInfoButtonTurnsWarningsOff() throws Exception {
        // consented and turned on before
        AiGuardSettings.setDataUploadEnabled(true);
        // With consent given and warnings on, the main switch starts checked and the info screen
        // gains a sixth row, the revoke row at index 5.
        Utils.setEarthquakeWarningOpen(true);
        EarthquakeWarningMainActivity main = Robolectric.buildActivity(EarthquakeWarningMainActivity.class,
                new Intent("miui.intent.action.EARTHQUAKE_WARNING_MAIN")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBoxPreference warningSwitch = ((EarthquakeWarningMainFragment)
                main.getSupportFragmentManager().findFragmentById(R.id.container)).findPreference("ew_switch");
        assertTrue(warningSwitch.isChecked());
        // the info button at the end of the action bar
        ((miuix.appcompat.app.ActionBar) main.getAppCompatActionBar()).getEndView().performClick();
        // The info screen is started for a result, which is what lets the revoke outcome reach the
        // main screen later.
        ShadowActivity.IntentForResult info = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EarthquakeWarningInfoActivity.class.getName(), info.intent.getComponent().getClassName());
        // Built from the captured intent, so the info screen sees the same extras the main screen
        // sent.
        EarthquakeWarningInfoActivity activity = Robolectric.buildActivity(EarthquakeWarningInfoActivity.class, info.intent).setup().get();
        PreferenceScreen screen = infoFragment(activity).getPreferenceScreen();
        assertEquals(6, screen.getPreferenceCount());
        // Tapping revoke opens a confirmation dialog; its positive button does the revoking.
        screen.getPreference(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((miuix.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(Utils.isEarthquakeWarningOpen());
        assertEquals(Constants.EARTHQUAKE_WARNING_CLOSE_IN_SETTING, Settings.System.getInt(
                activity.getContentResolver(), Constants.PREFERENCE_KEY_OPEN_EARTHQUAKE_WARNING));
        // The default of true makes a missing key fail the check, so the consent must be stored
        // explicitly as false.
        assertFalse(activity.getSharedPreferences("privacy_consents", Context.MODE_PRIVATE).getBoolean("earthquake.agreed", true));
        assertTrue(activity.isFinishing());
        // The info screen must finish with RESULT_OK, and that code is handed to the main screen
        // below.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // back on the main screen the switch shows warnings off
        shadowOf(main).receiveResult(info.intent, shadowOf(activity).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(warningSwitch.isChecked());
    }
}
