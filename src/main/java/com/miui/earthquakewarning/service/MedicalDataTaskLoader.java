/*
 * Builds a medical card model in the background from stored preferences and, when emergency
 * contacts are supported, pairs each stored emergency number with a display name. Personal and
 * medical fields fall back to empty strings, false, or VALUE_NOT_SETTING for gender, blood type
 * and organ donation. A number gets the stored name at the same index; past the end of the name
 * list it is looked up in the system contacts instead. A load cancelled before reading starts
 * returns an empty model.
 */
package com.miui.earthquakewarning.service;

import app.settings.AppSettingsPrefs;

import app.common.IoUtils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.miui.common.tools.AsyncAppLoader;
import com.miui.earthquakewarning.model.MedicalCardModel;
import com.miui.earthquakewarning.utils.Utils;
import com.miui.securitycenter.R;
import com.miui.warningcenter.caraccident.CarAccidentUtils;

import java.util.ArrayList;
import java.util.List;

public class MedicalDataTaskLoader extends AsyncAppLoader {
    private static final String TAG = "MedicalDataTaskLoader";
    /**
     * Gender codes, stored as their string form under the gender preference.
     */
    public static final int VALUE_MALE = 0;
    public static final int VALUE_FEMALE = 1;
    /**
     * Blood type codes stored as ints; VALUE_NOT_SETTING marks an unset value.
     */
    public static final int VALUE_BLOOLD_TYPE_A = 0;
    public static final int VALUE_BLOOD_TYPE_B = 1;
    public static final int VALUE_BLOOD_TYPE_AB = 2;
    public static final int VALUE_BLOOD_TYPE_O = 3;
    /**
     * Organ donation codes; VALUE_NOT_SETTING marks an unset value.
     */
    public static final int VALUE_ORGAN_DONOR_YES = 0;
    public static final int VALUE_ORGAN_DONOR_NO = 1;
    public static final int VALUE_NOT_SETTING = -1;

    /**
     * Holds the application context, so the loader does not keep the caller's context.
     */
    private Context mContext;

    public MedicalDataTaskLoader(Context context) {
        super(context);
        mContext = context.getApplicationContext();
    }

    @Override
    protected MedicalCardModel onLoadInBackground() {
        MedicalCardModel medicalCardModel = new MedicalCardModel();
        // Cancellation is checked only here; once reading starts, the whole model is built.
        if (isLoadInBackgroundCanceled()) {
            return medicalCardModel;
        }
        medicalCardModel.name = AppSettingsPrefs.getString("preference_key_earthquake_warning_emergency_name", "");
        medicalCardModel.birthday = AppSettingsPrefs.getString("preference_key_earthquake_warning_emergency_birthday", "");
        // Gender is kept as a string, so the int default is converted and an unset gender reads
        // back as "-1".
        medicalCardModel.gender = AppSettingsPrefs.getString("preference_key_medical_card_gender", String.valueOf(VALUE_NOT_SETTING));
        medicalCardModel.height = AppSettingsPrefs.getString("preference_key_medical_card_height", "");
        medicalCardModel.weight = AppSettingsPrefs.getString("preference_key_medical_card_weight", "");
        medicalCardModel.bloodType = AppSettingsPrefs.getInt("preference_key_earthquake_warning_emergency_blood_type",
                VALUE_NOT_SETTING);
        medicalCardModel.organDonor = AppSettingsPrefs.getInt("preference_key_earthquake_warning_emergency_organ_donation",
                VALUE_NOT_SETTING);
        medicalCardModel.isPregnant = AppSettingsPrefs.getBoolean("preference_key_medical_card_is_pregnent", false);
        medicalCardModel.expectedDate = AppSettingsPrefs.getString("preference_key_medical_card_expected_date", "");
        medicalCardModel.allergy = AppSettingsPrefs.getString("preference_key_earthquake_warning_emergency_allergy", "");
        medicalCardModel.medicine = AppSettingsPrefs.getString("preference_key_earthquake_warning_emergency_medicine", "");
        medicalCardModel.medical = AppSettingsPrefs.getString("preference_key_earthquake_warning_emergency_medical", "");
        medicalCardModel.address = AppSettingsPrefs.getString("preference_key_medical_card_address", "");
        medicalCardModel.isEmergencyContactSupport = CarAccidentUtils.isSupportEmergencyContact(mContext);
        // When unsupported, no contact list is created here and only the preference fields are
        // filled.
        if (medicalCardModel.isEmergencyContactSupport) {
            List<String> emergencyContacts = Utils.getEmergencyContacts(mContext);
            List<String> emergencyNames = Utils.getEmergencyNames(mContext);
            medicalCardModel.emergencyContactList = new ArrayList<>();
            // If there are numbers but no stored names at all, every number is looked up in the
            // contacts.
            if (!emergencyContacts.isEmpty()) {
                // With three numbers and one stored name, number 0 takes that name and numbers 1
                // and 2 go to the contact lookup.
                for (int i = 0; i < emergencyContacts.size(); i++) {
                    Cursor cursor = null;
                    // The name stays empty when a lookup matches nothing or throws, and the pair
                    // is still added.
                    String name = "";
                    try {
                        if (i < emergencyNames.size()) {
                            name = emergencyNames.get(i);
                        } else {
                            // No stored name: look the number up in the contacts
                            cursor = mContext.getContentResolver().query(
                                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                            emergencyContacts.get(i)),
                                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                                    null, null, null);
                            // If moveToFirst finds no row there is no matching contact, so the
                            // name stays empty; only a match with an empty display name gets the
                            // other_phone text.
                            if (cursor != null && cursor.moveToFirst()) {
                                name = cursor.getString(0);
                                if (TextUtils.isEmpty(name)) {
                                    name = mContext.getResources().getString(R.string.other_phone);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failed lookup affects only this number; the loop goes on with the next
                        // one.
                        Log.e(TAG, e.toString());
                    } finally {
                        // Closes the lookup cursor on every pass, including after an exception.
                        IoUtils.closeQuietly(cursor);
                    }
                    // One pair of name and number is added per stored number, so the list keeps
                    // the numbers' order and count.
                    medicalCardModel.emergencyContactList.add(new Pair<>(name,
                            emergencyContacts.get(i)));
                }
            }
        }
        return medicalCardModel;
    }

}
