/*
 * Static accessors that pair each earthquake-warning setting with one AppSettingsPrefs key and a
 * default: switches default to off, strings to empty. Alongside them are helpers that read device
 * capabilities, split the stored emergency contacts and show the privacy-update dialog. The class
 * keeps no state of its own, so every getter reads the store fresh and sees the last setter's
 * value.
 */
package com.miui.earthquakewarning.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;

import com.miui.earthquakewarning.Constants;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.settings.AppSettingsPrefs;
import emergency.EmergencyContactStore;

/**
 * Earthquake-warning settings kept in the app preferences, plus the SOS emergency contacts.
 */
public class Utils {

    /**
     * Receives the choice made in showPrivacyUpdateDialog: agree comes from the positive button,
     * refuse from the negative one.
     */
    public interface Listener {
        void onAgreePrivacyChange();

        void onRefusePrivacyChange();
    }

    private Utils() {
    }

    public static boolean isEarthquakeWarningOpen() {
        return AppSettingsPrefs.getBoolean(Constants.PREFERENCE_KEY_OPEN_EARTHQUAKE_WARNING, false);
    }

    public static void setEarthquakeWarningOpen(boolean open) {
        AppSettingsPrefs.putBoolean(Constants.PREFERENCE_KEY_OPEN_EARTHQUAKE_WARNING, open);
    }

    public static boolean isLowEarthquakeWarningOpen() {
        return AppSettingsPrefs.getBoolean(Constants.PREFERENCE_KEY_OPEN_LOW_EARTHQUAKE_WARNING, false);
    }

    public static void setLowEarthquakeWarningOpen(boolean open) {
        AppSettingsPrefs.putBoolean(Constants.PREFERENCE_KEY_OPEN_LOW_EARTHQUAKE_WARNING, open);
    }

    /** Mirrors the switch into the system settings, where the settings app shows it. */
    public static void initEarthquakeWarningInSetting(Context context) {
        // The written value depends on the preference at call time, so this must run after
        // setEarthquakeWarningOpen to mirror a new value.
        Settings.System.putInt(context.getContentResolver(), Constants.PREFERENCE_KEY_OPEN_EARTHQUAKE_WARNING,
                isEarthquakeWarningOpen() ? Constants.EARTHQUAKE_WARNING_OPEN_IN_SETTING : Constants.EARTHQUAKE_WARNING_CLOSE_IN_SETTING);
    }

    public static boolean isNeedToForceUpdateArea() {
        return AppSettingsPrefs.getBoolean(Constants.PREFERENCE_KEY_AREA_DB_UPDATE, false);
    }

    public static void setNeedToForceUpdateArea(boolean need) {
        AppSettingsPrefs.putBoolean(Constants.PREFERENCE_KEY_AREA_DB_UPDATE, need);
    }

    /**
     * Contact and contact name live under separate keys and are written separately, so callers set
     * both to keep them paired. An unset value reads as an empty string.
     */
    public static String getContact() {
        return AppSettingsPrefs.getString(Constants.PREFERENCE_KEY_EARTHQUAKE_WARNING_CONTACT, "");
    }

    public static void setContact(String contact) {
        AppSettingsPrefs.putString(Constants.PREFERENCE_KEY_EARTHQUAKE_WARNING_CONTACT, contact);
    }

    public static String getContactName() {
        return AppSettingsPrefs.getString(Constants.PREFERENCE_KEY_EARTHQUAKE_WARNING_CONTACT_NAME, "");
    }

    public static void setContactName(String name) {
        AppSettingsPrefs.putString(Constants.PREFERENCE_KEY_EARTHQUAKE_WARNING_CONTACT_NAME, name);
    }

    /**
     * The monitor flag defaults to false. openEarthquakeMonitor(false) clears it, since that
     * method just stores the boolean.
     */
    public static boolean isEarthquakeMonitorOpen() {
        return AppSettingsPrefs.getBoolean(Constants.PREFERENCE_KEY_EARTHQUAKE_WARNING_OPEN_MONITOR, false);
    }

    public static void openEarthquakeMonitor(boolean open) {
        AppSettingsPrefs.putBoolean(Constants.PREFERENCE_KEY_EARTHQUAKE_WARNING_OPEN_MONITOR, open);
    }

    /**
     * The order number shown on the share screen, empty until set.
     */
    public static String getEarthquakeMonitorOrder() {
        return AppSettingsPrefs.getString(Constants.PREFERENCE_KEY_EARTHQUAKE_WARNING_MONITOR_ORDER, "");
    }

    public static void setEarthquakeMonitorOrder(String order) {
        AppSettingsPrefs.putString(Constants.PREFERENCE_KEY_EARTHQUAKE_WARNING_MONITOR_ORDER, order);
    }

    public static String getEarthquakeVolunteerToken() {
        return AppSettingsPrefs.getString(Constants.PREFERENCE_KEY_EARTHQUAKE_WARNING_MONITOR_TOKEN, "");
    }

    public static void setEarthquakeVolunteerToken(String token) {
        AppSettingsPrefs.putString(Constants.PREFERENCE_KEY_EARTHQUAKE_WARNING_MONITOR_TOKEN, token);
    }

    /** The monitor entry is offered only on devices with the earthquake-monitor sensor. */
    public static boolean showEqmEntry(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing SensorManager counts as no sensor, so the entry stays hidden.
        return sensorManager != null && sensorManager.getDefaultSensor(Constants.EQM_SENSOR_ID) != null;
    }

    /** True when the medical card was cleared (nothing filled in). */
    public static boolean isEmergencyInfoEmpty() {
        // The default is true, so a card that was never written reads as empty.
        return AppSettingsPrefs.getBoolean(Constants.PREF_KEY_ALL_INFO_DELETE, true);
    }

    public static void setEmergencyDeleteAll(boolean empty) {
        AppSettingsPrefs.putBoolean(Constants.PREF_KEY_ALL_INFO_DELETE, empty);
    }

    public static boolean isVoiceCapable() {
        // Uses the application instance rather than a passed context to ask telephony whether the
        // device can make voice calls.
        return Application.getInstance().getSystemService(android.telephony.TelephonyManager.class).isVoiceCapable();
    }

    public static boolean getSystemPushToggle() {
        // Both push toggles delegate to the disaster-warning Utils methods of the same name, so
        // they read that class's state, not keys of this one.
        return com.miui.warningcenter.disasterwarning.Utils.getSystemPushToggle();
    }

    public static boolean getStrongPushToggle() {
        return com.miui.warningcenter.disasterwarning.Utils.getStrongPushToggle();
    }

    public static List<String> getEmergencyContacts(Context context) {
        return split(EmergencyContactStore.getContacts(context));
    }

    public static List<String> getEmergencyNames(Context context) {
        return split(EmergencyContactStore.getContactNames(context));
    }

    /**
     * Contacts are stored as one string joined by semicolons. "a;b" gives [a, b], and empty or
     * null gives an empty list. String.split drops trailing empty pieces, so "a;" gives [a]. Each
     * call returns a new ArrayList, so callers may change it.
     */
    private static List<String> split(String value) {
        return TextUtils.isEmpty(value) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(value.split(";")));
    }

    /** Shows the updated privacy terms of the page type; the listener hears the user's choice. */
    public static void showPrivacyUpdateDialog(Activity activity, String content, String pageType, String title,
                                               String url, Listener listener) {
        // The HTML message appends the URL as a link after a line break. setCancelable(false)
        // stops back presses and outside taps from closing the dialog, so it is closed through one
        // of the two buttons and their listener methods.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(Html.fromHtml(content + "<br><a href=\"" + url + "\">" + url + "</a>", Html.FROM_HTML_MODE_LEGACY))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onAgreePrivacyChange())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onRefusePrivacyChange())
                .show();
    }
}
