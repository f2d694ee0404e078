/*
 * Converts the earthquake warning settings, emergency contact and medical card details into a
 * JSONObject and back. createBackup reads the current values through Utils and AppSettingsPrefs
 * and writes each one under a key from the nested Annotation interface. restoreSettings takes such
 * an object and writes each key it finds back through the matching setter. Both directions share
 * the Annotation names, so a field read from the backup is saved under the key it was written
 * with. Only static methods are used, and no state is kept between calls.
 */
package earthquake.settings.backup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.settings.AppSettingsPrefs;

import com.miui.earthquakewarning.EarthquakeWarningManager;
import com.miui.earthquakewarning.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared abstract and holding only static members, so it is used without creating an instance.
 */
public abstract class EarthquakeSettingsBackup {
    /**
     * Applies a field only when its key is present in backup, so a missing key leaves the current
     * local value untouched instead of resetting it. A null backup does nothing.
     */
    public static void restoreSettings(
            Context context,
            JSONObject backup) {
        if (backup == null)
            return;

        if (backup.has(Annotation.EW_OPEN_EARTHQUAKE_WARNING)) {
            boolean openEarthquakeWarning =
                    backup.optBoolean(Annotation.EW_OPEN_EARTHQUAKE_WARNING);
            Utils.setEarthquakeWarningOpen(openEarthquakeWarning);
            // A true flag also starts the warning through the manager and initializes the setting.
            // A false flag only records the flag; no call is made here to close anything.
            if (openEarthquakeWarning) {
                EarthquakeWarningManager.getInstance().openEarthquakeWarning(context);
                Utils.initEarthquakeWarningInSetting(context);
            }
        }

        // The low warning switch only records its flag; no manager call is made for it.
        if (backup.has(Annotation.EW_OPEN_LOW_WARNING)) {
            boolean openLowWarning =
                    backup.optBoolean(Annotation.EW_OPEN_LOW_WARNING);
            Utils.setLowEarthquakeWarningOpen(openLowWarning);
        }

        // The name is read inside the contact check. If the backup has a contact but no name,
        // optString yields an empty string, and that empty name is stored.
        if (backup.has(Annotation.EW_CONTACT)) {
            String contact = backup.optString(Annotation.EW_CONTACT);
            Utils.setContact(contact);
            String contactName = backup.optString(Annotation.EW_CONTACT_NAME);
            Utils.setContactName(contactName);
        }

        // Each emergency string is saved under the same key it has in the JSON. createBackup
        // leaves out empty strings, so restoring its output never clears a filled local field.
        if (backup.has(Annotation.EW_EMERGENCY_NAME))
            AppSettingsPrefs.saveString(Annotation.EW_EMERGENCY_NAME,
                    backup.optString(Annotation.EW_EMERGENCY_NAME));
        if (backup.has(Annotation.EW_EMERGENCY_BIRTHDAY))
            AppSettingsPrefs.saveString(Annotation.EW_EMERGENCY_BIRTHDAY,
                    backup.optString(Annotation.EW_EMERGENCY_BIRTHDAY));
        if (backup.has(Annotation.EW_EMERGENCY_IDCARD))
            AppSettingsPrefs.saveString(Annotation.EW_EMERGENCY_IDCARD,
                    backup.optString(Annotation.EW_EMERGENCY_IDCARD));
        // Blood type is an int. createBackup writes it only when it is zero or more, so the unset
        // value of -1 never arrives here from its own backups.
        if (backup.has(Annotation.EW_EMERGENCY_BLOODTYPE))
            AppSettingsPrefs.saveInt(Annotation.EW_EMERGENCY_BLOODTYPE,
                    backup.optInt(Annotation.EW_EMERGENCY_BLOODTYPE));
        if (backup.has(Annotation.EW_EMERGENCY_ALLERGY))
            AppSettingsPrefs.saveString(Annotation.EW_EMERGENCY_ALLERGY,
                    backup.optString(Annotation.EW_EMERGENCY_ALLERGY));
        if (backup.has(Annotation.EW_EMERGENCY_MEDICINE))
            AppSettingsPrefs.saveString(Annotation.EW_EMERGENCY_MEDICINE,
                    backup.optString(Annotation.EW_EMERGENCY_MEDICINE));
        if (backup.has(Annotation.EW_EMERGENCY_MEDICAL))
            AppSettingsPrefs.saveString(Annotation.EW_EMERGENCY_MEDICAL,
                    backup.optString(Annotation.EW_EMERGENCY_MEDICAL));
        if (backup.has(Annotation.EW_EMERGENCY_ORGAN_DONATION))
            AppSettingsPrefs.saveInt(Annotation.EW_EMERGENCY_ORGAN_DONATION,
                    backup.optInt(Annotation.EW_EMERGENCY_ORGAN_DONATION));
        // The delete flag goes through Utils rather than AppSettingsPrefs. createBackup fills it
        // from isEmergencyInfoEmpty.
        if (backup.has(Annotation.EW_EMERGENCY_DELETE)) {
            Utils.setEmergencyDeleteAll(backup.optBoolean(Annotation.EW_EMERGENCY_DELETE));
        }

        if (backup.has(Annotation.EW_MEDICAL_CARD_HEIGHT))
            AppSettingsPrefs.saveString(Annotation.EW_MEDICAL_CARD_HEIGHT,
                    backup.optString(Annotation.EW_MEDICAL_CARD_HEIGHT));
        if (backup.has(Annotation.EW_MEDICAL_CARD_WEIGHT))
            AppSettingsPrefs.saveString(Annotation.EW_MEDICAL_CARD_WEIGHT,
                    backup.optString(Annotation.EW_MEDICAL_CARD_WEIGHT));
        if (backup.has(Annotation.EW_MEDICAL_CARD_GENDER))
            AppSettingsPrefs.saveString(Annotation.EW_MEDICAL_CARD_GENDER,
                    backup.optString(Annotation.EW_MEDICAL_CARD_GENDER));
        // Saved with putBoolean, unlike the string fields around it; optBoolean gives false when
        // the value is not a boolean.
        if (backup.has(Annotation.EW_MEDICAL_CARD_IS_PREGNENT))
            AppSettingsPrefs.putBoolean(Annotation.EW_MEDICAL_CARD_IS_PREGNENT,
                    backup.optBoolean(Annotation.EW_MEDICAL_CARD_IS_PREGNENT));
        if (backup.has(Annotation.EW_MEDICAL_CARD_EXPECTED_DATE))
            AppSettingsPrefs.saveString(Annotation.EW_MEDICAL_CARD_EXPECTED_DATE,
                    backup.optString(Annotation.EW_MEDICAL_CARD_EXPECTED_DATE));
        if (backup.has(Annotation.EW_MEDICAL_CARD_ADDRESS))
            AppSettingsPrefs.saveString(Annotation.EW_MEDICAL_CARD_ADDRESS,
                    backup.optString(Annotation.EW_MEDICAL_CARD_ADDRESS));
    }

    /**
     * Builds a new JSONObject on each call. The two warning switches, the pregnancy flag and the
     * delete flag are always written. The contact and each string field are written only when
     * non-empty, and the two int fields only when greater than -1, their default here. The context
     * argument is not read.
     */
    public static JSONObject createBackup(Context context) {
        JSONObject backup = new JSONObject();
        try {
            backup.put(Annotation.EW_OPEN_EARTHQUAKE_WARNING,
                    Utils.isEarthquakeWarningOpen());

            backup.put(Annotation.EW_OPEN_LOW_WARNING,
                    Utils.isLowEarthquakeWarningOpen());

            // The contact name goes in only with a non-empty contact, which matches
            // restoreSettings reading both keys under the contact check.
            if (!TextUtils.isEmpty(Utils.getContact())) {
                backup.put(Annotation.EW_CONTACT, Utils.getContact());
                backup.put(Annotation.EW_CONTACT_NAME, Utils.getContactName());
            }

            if (!TextUtils.isEmpty(AppSettingsPrefs.getString(Annotation.EW_EMERGENCY_NAME, "")))
                backup.put(Annotation.EW_EMERGENCY_NAME, AppSettingsPrefs.getString(Annotation.EW_EMERGENCY_NAME, ""));
            if (!TextUtils.isEmpty(AppSettingsPrefs.getString(Annotation.EW_EMERGENCY_BIRTHDAY, "")))
                backup.put(Annotation.EW_EMERGENCY_BIRTHDAY, AppSettingsPrefs.getString(Annotation.EW_EMERGENCY_BIRTHDAY, ""));
            if (!TextUtils.isEmpty(AppSettingsPrefs.getString(Annotation.EW_EMERGENCY_IDCARD, "")))
                backup.put(Annotation.EW_EMERGENCY_IDCARD, AppSettingsPrefs.getString(Annotation.EW_EMERGENCY_IDCARD, ""));
            // -1 is the default for a missing key, so > -1 means a value was set. For example, a
            // stored 0 is written, while a missing key is skipped.
            if (AppSettingsPrefs.getInt(Annotation.EW_EMERGENCY_BLOODTYPE, -1) > -1)
                backup.put(Annotation.EW_EMERGENCY_BLOODTYPE, AppSettingsPrefs.getInt(Annotation.EW_EMERGENCY_BLOODTYPE, -1));
            if (!TextUtils.isEmpty(AppSettingsPrefs.getString(Annotation.EW_EMERGENCY_ALLERGY, "")))
                backup.put(Annotation.EW_EMERGENCY_ALLERGY, AppSettingsPrefs.getString(Annotation.EW_EMERGENCY_ALLERGY, ""));
            if (!TextUtils.isEmpty(AppSettingsPrefs.getString(Annotation.EW_EMERGENCY_MEDICINE, "")))
                backup.put(Annotation.EW_EMERGENCY_MEDICINE, AppSettingsPrefs.getString(Annotation.EW_EMERGENCY_MEDICINE, ""));
            if (!TextUtils.isEmpty(AppSettingsPrefs.getString(Annotation.EW_EMERGENCY_MEDICAL, "")))
                backup.put(Annotation.EW_EMERGENCY_MEDICAL, AppSettingsPrefs.getString(Annotation.EW_EMERGENCY_MEDICAL, ""));
            if (AppSettingsPrefs.getInt(Annotation.EW_EMERGENCY_ORGAN_DONATION, -1) > -1)
                backup.put(Annotation.EW_EMERGENCY_ORGAN_DONATION, AppSettingsPrefs.getInt(Annotation.EW_EMERGENCY_ORGAN_DONATION, 1));
            // The medical card strings are read once into locals and written only if non-empty.
            String mHeight = AppSettingsPrefs.getString(Annotation.EW_MEDICAL_CARD_HEIGHT, "");
            if (!TextUtils.isEmpty(mHeight))
                backup.put(Annotation.EW_MEDICAL_CARD_HEIGHT, mHeight);
            String mWeight = AppSettingsPrefs.getString(Annotation.EW_MEDICAL_CARD_WEIGHT, "");
            if (!TextUtils.isEmpty(mWeight))
                backup.put(Annotation.EW_MEDICAL_CARD_WEIGHT, mWeight);
            String mGender = AppSettingsPrefs.getString(Annotation.EW_MEDICAL_CARD_GENDER, "");
            if (!TextUtils.isEmpty(mGender))
                backup.put(Annotation.EW_MEDICAL_CARD_GENDER, mGender);
            // Written even when false, so restoring this backup always sets the flag.
            boolean isPregnent = AppSettingsPrefs.getBoolean(Annotation.EW_MEDICAL_CARD_IS_PREGNENT, false);
            backup.put(Annotation.EW_MEDICAL_CARD_IS_PREGNENT, isPregnent);
            String mExpectDate = AppSettingsPrefs.getString(Annotation.EW_MEDICAL_CARD_EXPECTED_DATE, "");
            if (!TextUtils.isEmpty(mExpectDate))
                backup.put(Annotation.EW_MEDICAL_CARD_EXPECTED_DATE, mExpectDate);
            String mEmergencyAddress = AppSettingsPrefs.getString(Annotation.EW_MEDICAL_CARD_ADDRESS, "");
            if (!TextUtils.isEmpty(mEmergencyAddress))
                backup.put(Annotation.EW_MEDICAL_CARD_ADDRESS, mEmergencyAddress);
            // Written last, from whether the emergency info is currently empty.
            backup.put(Annotation.EW_EMERGENCY_DELETE, Utils.isEmergencyInfoEmpty());
        } catch (JSONException e) {
            // If any put throws, the object filled so far is still returned, so the caller gets a
            // partial backup rather than an exception.
            Log.v("EWSettingsCloudBackupHelper", "Save settings to cloud failed. ");
        }
        return backup;
    }

    // Keys shared by the backup JSON and the stored preferences
    private interface Annotation{
        /**
         * Each value serves as both a JSON name and a preference key, so renaming one changes the
         * stored preference and stops older backups from restoring that field.
         */
        String EW_OPEN_EARTHQUAKE_WARNING = "key_open_earthquake_warning";

        String EW_OPEN_LOW_WARNING = "key_open_low_earthquake_warning";

        String EW_CONTACT = "key_earthquake_warning_contact";
        String EW_CONTACT_NAME = "key_earthquake_warning_contact_name";

        String EW_EMERGENCY_NAME = "preference_key_earthquake_warning_emergency_name";
        String EW_EMERGENCY_BIRTHDAY = "preference_key_earthquake_warning_emergency_birthday";
        String EW_EMERGENCY_IDCARD = "preference_key_earthquake_warning_emergency_idcard";
        String EW_EMERGENCY_BLOODTYPE = "preference_key_earthquake_warning_emergency_blood_type";
        String EW_EMERGENCY_ALLERGY = "preference_key_earthquake_warning_emergency_allergy";
        String EW_EMERGENCY_MEDICINE = "preference_key_earthquake_warning_emergency_medicine";
        String EW_EMERGENCY_MEDICAL = "preference_key_earthquake_warning_emergency_medical";
        String EW_EMERGENCY_ORGAN_DONATION = "preference_key_earthquake_warning_emergency_organ_donation";
        /**
         * Both methods handle this key through Utils rather than AppSettingsPrefs.
         */
        String EW_EMERGENCY_DELETE = "preference_key_earthquake_warning_emergency_all_info_delete";

        String EW_MEDICAL_CARD_HEIGHT = "preference_key_medical_card_height";
        String EW_MEDICAL_CARD_WEIGHT = "preference_key_medical_card_weight";
        String EW_MEDICAL_CARD_GENDER = "preference_key_medical_card_gender";
        String EW_MEDICAL_CARD_IS_PREGNENT = "preference_key_medical_card_is_pregnent";
        String EW_MEDICAL_CARD_EXPECTED_DATE = "preference_key_medical_card_expected_date";
        String EW_MEDICAL_CARD_ADDRESS = "preference_key_medical_card_address";
    }
}
