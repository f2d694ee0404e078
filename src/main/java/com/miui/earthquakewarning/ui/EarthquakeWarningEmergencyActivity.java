/*
 * Shows an emergency medical card. On first creation the activity puts a MedicalCardFragment into
 * the content view, and it forwards each lifecycle hook to ActivityLifecycleDispatcher. The
 * fragment inflates the card's preference XML, then starts a MedicalDataTaskLoader through the
 * activity's LoaderManager. When loading finishes, onLoadFinished fills each preference summary
 * from the MedicalCardModel, using the "not set" text for missing fields. It also builds one
 * ContactPreference for each emergency contact.
 */
package com.miui.earthquakewarning.ui;

import android.content.ComponentName;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceCategory;

import com.miui.common.base.ActivityLifecycleDispatcher;
import com.miui.common.base.BaseActivity;
import com.miui.common.base.ui.MiuiXPreferenceFragment;
import com.miui.earthquakewarning.model.MedicalCardModel;
import com.miui.earthquakewarning.service.MedicalDataTaskLoader;
import com.miui.permcenter.permissions.NoClickTextPreference;
import com.miui.securitycenter.R;
import com.miui.warningcenter.AlertWindowHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import miuix.preference.TextPreference;

public class EarthquakeWarningEmergencyActivity extends BaseActivity {

    /**
     * Component names of two activities, parsed from "package/class" strings. The second string
     * uses the short ".class" form, which is taken relative to its package.
     */
    private final Set<ComponentName> mHighlightCallerActivities = new HashSet<ComponentName>() {
        {
            add(ComponentName.unflattenFromString("com.miui.securitycenter/com.miui.earthquakewarning.ui.EarthquakeWarningAlertActivity"));
            add(ComponentName.unflattenFromString("com.android.settings/.emergency.ui.SosExitAlertActivity"));
        }
    };

    @Override
    public int getRatioUiBaseWidthDp() {
        return miuix.autodensity.AutoDensityHelper.getDefaultBaseWidthDp(this);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        ActivityLifecycleDispatcher.dispatchCreate(this, savedInstanceState);
    }

    @Override
    public void onActivityDestroy() {
        ActivityLifecycleDispatcher.dispatchDestroy(this);
    }

    public void onActivityPause() {
        ActivityLifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public void onActivityResume() {
        ActivityLifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public void onActivityStart() {
        ActivityLifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onActivityStop() {
        ActivityLifecycleDispatcher.dispatchStop(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertWindowHelper.setWindowFeatures(getWindow());
        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, and replacing it would throw away that restored instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MedicalCardFragment()).commit();
        }
    }

    public static class MedicalCardFragment extends MiuiXPreferenceFragment implements LoaderManager.LoaderCallbacks<MedicalCardModel> {
        /**
         * The same value, 133, is written out as a literal in onCreatePreferences, so both must
         * change together.
         */
        private static final int LOADER_ID = 133;
        private static final String TAG = "MedicalCardFragment";
        private TextPreference mAddressPreference;
        private TextPreference mAllergyPreference;
        private TextPreference mBloodTypePreference;
        private MedicalDataTaskLoader mDataTaskLoader;
        private PreferenceCategory mEmergencyCategory;
        private NoClickTextPreference mGenderPreference;
        private TextPreference mHeightPreference;
        private TextPreference mMedicalPreference;
        private TextPreference mMedicinePreference;
        private NameCardPreference mNamePreference;
        private TextPreference mOrganDonorPreference;
        private TextPreference mWeightPreference;

        /**
         * Calendar field 1 is YEAR and 6 is DAY_OF_YEAR. The age is the difference in years, less
         * one if today's day of the year comes before the birth day of the year. For example,
         * years 30 apart with today at day 100 and the birthday at day 200 give 29. Any parse
         * failure, including a null input, returns -1.
         */
        private int getAge(String birthday) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            try {
                Date date = format.parse(birthday);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int todayYear = cal.get(1);
                int todayDay = cal.get(6);
                int birthYear = c.get(1);
                int birthDay = c.get(6);
                int age = todayYear - birthYear;
                if (todayDay < birthDay) {
                    return age - 1;
                }
                return age;
            } catch (Exception e) {
                return -1;
            }
        }

        /**
         * Joins gender, age and birth date, separated by two spaces. The gender string "-1" means
         * unset; any other value is shifted by one to index the array, so "0" reads element 1. The
         * birthday is used only when it contains '/'. Its age text is added only when getAge
         * succeeds, but the date itself is always added, with '/' replaced by '-'. An empty result
         * becomes the not_set text.
         */
        private String getBirthInfoString(MedicalCardModel model) {
            String info = "";
            if (!TextUtils.isEmpty(model.gender) && !model.gender.equals(String.valueOf(-1))) {
                String[] genderList = getResources().getStringArray(R.array.gender);
                // Integer.valueOf throws NumberFormatException if gender is not numeric.
                info = info + genderList[Integer.valueOf(model.gender).intValue() + 1];
            }
            if (!TextUtils.isEmpty(model.birthday) && model.birthday.contains("/")) {
                String date = model.birthday;
                int age = getAge(date);
                if (age != -1) {
                    String age2 = getResources().getQuantityString(R.plurals.emergency_card_age, age, Integer.valueOf(age));
                    if (!TextUtils.isEmpty(info)) {
                        info = info + "  ";
                    }
                    info = info + age2;
                }
                info = info + "  " + date.replace("/", "-");
            }
            if (TextUtils.isEmpty(info)) {
                return getString(R.string.not_set);
            }
            return info;
        }

        /**
         * -1 means unset. Other values are offset by one into the blood_type array, in the same
         * way as gender, and the element is then put into the blood_type format string.
         */
        private String getBloodTypeString(int type, String notSet) {
            if (type == -1) {
                return notSet;
            }
            return getString(R.string.blood_type, getResources().getStringArray(R.array.blood_type)[type + 1]);
        }

        /**
         * Unlike blood type, the organ value indexes the organ_donor array directly, with no
         * offset.
         */
        private String getOrganString(int organ, String notSet) {
            if (organ == -1) {
                return notSet;
            }
            return getResources().getStringArray(R.array.organ_donor)[organ];
        }

        @NonNull
        public Loader<MedicalCardModel> onCreateLoader(int id, @Nullable Bundle args) {
            mDataTaskLoader = new MedicalDataTaskLoader(getActivity());
            return mDataTaskLoader;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.emergency_card_preference);
            mNamePreference = (NameCardPreference) findPreference("name");
            mHeightPreference = (TextPreference) findPreference("height");
            mWeightPreference = (TextPreference) findPreference("weight");
            mAddressPreference = (TextPreference) findPreference("address");
            mBloodTypePreference = (TextPreference) findPreference("blood_type");
            mOrganDonorPreference = (TextPreference) findPreference("organDonor");
            mAllergyPreference = (TextPreference) findPreference("allergy");
            mMedicinePreference = (TextPreference) findPreference("medicine");
            mMedicalPreference = (TextPreference) findPreference("medical");
            mEmergencyCategory = (PreferenceCategory) findPreference("contacts_category");
            mGenderPreference = (NoClickTextPreference) findPreference("gender");
            // Uses the activity's loader manager, so the loader with id 133 outlives a recreated
            // fragment, and initLoader reconnects to it. On API 24 and up, when the state is
            // restored and the loader already existed, restartLoader forces a fresh load instead
            // of redelivering the cached result.
            LoaderManager loaderManager = getActivity().getSupportLoaderManager();
            boolean isLoaderExist = loaderManager.getLoader(133) != null;
            loaderManager.initLoader(133, null, this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && savedInstanceState != null && isLoaderExist) {
                loaderManager.restartLoader(133, null, this);
            }
        }

        public void onDestroy() {
            super.onDestroy();
            // Stops any load still running once the fragment is gone.
            Loader loader = mDataTaskLoader;
            if (loader != null) {
                loader.cancelLoad();
            }
        }

        /**
         * Height and weight go through Integer.valueOf, so a non-numeric value throws. The number
         * picks the plural form and also fills its placeholder; for example "170" fills
         * emergency_card_height with 170.
         */
        public void onLoadFinished(@NonNull Loader<MedicalCardModel> loader, MedicalCardModel medicalCardModel) {
            String notSet = getString(R.string.not_set);
            mNamePreference.setName(TextUtils.isEmpty(medicalCardModel.name) ? getString(R.string.unknow_name) : medicalCardModel.name);
            mNamePreference.setBirthday(getBirthInfoString(medicalCardModel));
            TextPreference textPreference = mHeightPreference;
            String height;
            if (TextUtils.isEmpty(medicalCardModel.height)) {
                height = notSet;
            } else {
                height = getResources().getQuantityString(R.plurals.emergency_card_height, Integer.valueOf(medicalCardModel.height).intValue(), Integer.valueOf(medicalCardModel.height));
            }
            textPreference.setSummary(height);
            TextPreference textPreference2 = mWeightPreference;
            textPreference2.setSummary(TextUtils.isEmpty(medicalCardModel.weight) ? notSet : getResources().getQuantityString(R.plurals.emergency_card_weight, Integer.valueOf(medicalCardModel.weight).intValue(), Integer.valueOf(medicalCardModel.weight)));
            TextPreference textPreference3 = mAddressPreference;
            String address = notSet;
            if (!TextUtils.isEmpty(medicalCardModel.address)) {
                address = medicalCardModel.address;
            }
            textPreference3.setSummary(address);
            mBloodTypePreference.setSummary(getBloodTypeString(medicalCardModel.bloodType, notSet));
            mOrganDonorPreference.setSummary(getOrganString(medicalCardModel.organDonor, notSet));
            TextPreference textPreference4 = mAllergyPreference;
            String allergy = notSet;
            if (!TextUtils.isEmpty(medicalCardModel.allergy)) {
                allergy = medicalCardModel.allergy;
            }
            textPreference4.setSummary(allergy);
            TextPreference textPreference5 = mMedicinePreference;
            String medicine = notSet;
            if (!TextUtils.isEmpty(medicalCardModel.medicine)) {
                medicine = medicalCardModel.medicine;
            }
            textPreference5.setSummary(medicine);
            TextPreference textPreference6 = mMedicalPreference;
            if (!TextUtils.isEmpty(medicalCardModel.medical)) {
                // notSet is reassigned here to hold the medical text. From here on it no longer
                // holds the "not set" string and must not be read as that.
                notSet = medicalCardModel.medical;
            }
            textPreference6.setSummary(notSet);
            // The due-date row shows only when gender is "1" and expectedDate is non-empty. The
            // date is reformatted from yyyy/MM/dd into the resource's pattern. If parsing fails,
            // the row stays visible with its previous summary.
            if (TextUtils.isEmpty(medicalCardModel.gender) || !medicalCardModel.gender.equals(String.valueOf(1)) || TextUtils.isEmpty(medicalCardModel.expectedDate)) {
                mGenderPreference.setVisible(false);
            } else {
                mGenderPreference.setVisible(true);
                SimpleDateFormat dateFormat = new SimpleDateFormat(getResources().getString(R.string.date_format_china), Locale.getDefault());
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                try {
                    String dueDate = dateFormat.format(format.parse(medicalCardModel.expectedDate));
                    mGenderPreference.setSummary(getResources().getString(R.string.gender_female_summary, dueDate));
                } catch (ParseException e) {
                    Log.e(TAG, "parse date failed", e);
                }
            }
            // With contacts unsupported, null or empty, the whole category is removed. The early
            // return means this block must stay last.
            if (!medicalCardModel.isEmergencyContactSupport || medicalCardModel.emergencyContactList == null || medicalCardModel.emergencyContactList.isEmpty()) {
                getPreferenceScreen().removePreference(mEmergencyCategory);
                return;
            }
            // The category is cleared first so that a repeated load does not duplicate rows. Each
            // pair supplies the name (first) and the number (second).
            mEmergencyCategory.removeAll();
            for (Pair<String, String> pair : medicalCardModel.emergencyContactList) {
                ContactPreference contactPr = new ContactPreference(getActivity());
                contactPr.setName((String) pair.first);
                contactPr.setNumber((String) pair.second);
                mEmergencyCategory.addPreference(contactPr);
            }
        }

        /**
         * Nothing is released here, because the fragment keeps no reference to the loaded model.
         */
        public void onLoaderReset(@NonNull Loader<MedicalCardModel> loader) {
        }
    }
}
