/*
 * Hosts an editable emergency medical card: the activity forwards each lifecycle callback to a
 * shared dispatcher and, on a fresh start, puts a preference fragment in its content area. The
 * fragment builds its screen disabled and loads a MedicalCardModel through a loader. It fills the
 * fields and enables the screen in onLoadFinished, then, on each pause after that load, writes
 * every field to app settings on a background executor. Date and number pickers write their picks
 * back into the preferences as text. One second after the view exists, a delayed task registers a
 * receiver that pads the list bottom to follow the soft keyboard height, and shows the keyboard on
 * the name field.
 */
package com.miui.earthquakewarning.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.AppSettingsPrefs;
import app.power.BackgroundExecutor;
import com.miui.common.base.ActivityLifecycleDispatcher;
import com.miui.common.base.BaseActivity;
import com.miui.common.base.ui.MiuiXPreferenceFragment;
import com.miui.common.utils.ReceiverUtils;
import com.miui.earthquakewarning.model.MedicalCardModel;
import com.miui.earthquakewarning.service.MedicalDataTaskLoader;
import com.miui.earthquakewarning.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import miuix.appcompat.app.DatePickerDialog;
import miuix.pickerwidget.widget.DatePicker;
import miuix.preference.CheckBoxPreference;
import miuix.preference.DropDownPreference;
import miuix.preference.TextPreference;
import com.miui.securitycenter.R;

public class EarthquakeWarningEmergencyEditActivity extends BaseActivity {

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        // Each onActivity callback hands this activity to the matching ActivityLifecycleDispatcher
        // method, so work tied to the activity's lifecycle is driven from one place.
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
    public int getRatioUiBaseWidthDp() {
        return miuix.autodensity.AutoDensityHelper.getDefaultBaseWidthDp(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing fragment, and replacing it again would build a second instance and
        // drop its restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MedicalEditFragment()).commit();
        }
    }

    /**
     * Handles clicks for the pickers and the contacts row, value changes for the drop-downs and
     * the pregnancy checkbox, and the loader callbacks that deliver the stored card. The loaded
     * model is kept in mMedicalCardModel and read again by the init methods and by SaveRunnable.
     */
    public static class MedicalEditFragment extends MiuiXPreferenceFragment
            implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener,
            LoaderManager.LoaderCallbacks<MedicalCardModel> {
        /**
         * These keys, and the literal keys used in onCreatePreferences, must match the keys in the
         * preference XML resource, or findPreference returns null.
         */
        private static final String KEY_BIRTHDAY = "birthday";
        private static final String KEY_NAME = "name";
        private static final String KEY_BLOOD_TYPE = "blood_type";
        private static final String KEY_GENDER = "gender";
        private static final String KEY_HEIGHT = "height";
        private static final String KEY_WEIGHT = "weight";
        private static final String KEY_ORGANDONOR = "organDonor";
        /**
         * The same id also appears as the literal 132 in onCreatePreferences, so the two must stay
         * equal.
         */
        private static final int LOADER_ID = 132;
        private InputMethodManager mInputMethodManager;
        private EditTextPreference mNamePreference;
        private TextPreference mBirthPreference;
        private DropDownPreference mGenderPreference;
        private TextPreference mHeightPreference;
        private TextPreference mWeightPreference;
        private DropDownPreference mBloodTypePreference;
        private DropDownPreference mOrganDonorPreference;
        private PreferenceCategory mFemaleCategory;
        private CheckBoxPreference mPregnentPreference;
        private TextPreference mExpectDatePreference;
        private EditTextPreference mAllergyPreference;
        private EditTextPreference mMedicinePreference;
        private EditTextPreference mMedicalPreference;
        private EditTextPreference mAddressPreference;
        private TextPreference mEmergencyContactPreference;
        private MedicalDataTaskLoader mDataTaskLoader;
        private MedicalCardModel mMedicalCardModel;
        /**
         * Set only at the end of onLoadFinished; onPause saves only when it is true, so a pause
         * before data arrives does not write the blank form over stored values.
         */
        private boolean mIsLoadFinished;
        /**
         * Held weakly so onDestroyView and the delayed MyRunnable can reach the activity that
         * registers and unregisters the keyboard receiver.
         */
        private WeakReference<Activity> activityWeakReference;
        /**
         * Runs the delayed MyRunnable posted in onViewCreated; its queue is cleared in
         * onDestroyView.
         */
        private Handler mHandler = new Handler();
        private RecyclerView mRecyclerView;
        private KeyboardVisibilityReceiver mKeyboardVisibilityReceiver;
        /**
         * Set by MyRunnable after registering; onDestroyView unregisters only when it is true,
         * since unregistering a receiver that was never registered throws
         * IllegalArgumentException.
         */
        private boolean mHasRegisterReceiver = false;

        public MedicalEditFragment() {
        }

        @Override
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            Activity activity = getActivity();
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.earthquake_warning_medical_card_preference);
            // Editing stays off until onLoadFinished has put the stored values in place.
            getPreferenceScreen().setEnabled(false);
            mInputMethodManager = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            mNamePreference = (EditTextPreference) findPreference(KEY_NAME);
            mBirthPreference = (TextPreference) findPreference(KEY_BIRTHDAY);
            mBirthPreference.setOnPreferenceClickListener(this);
            mGenderPreference = (DropDownPreference) findPreference(KEY_GENDER);
            mGenderPreference.setOnPreferenceChangeListener(this);
            mHeightPreference = (TextPreference) findPreference(KEY_HEIGHT);
            mHeightPreference.setOnPreferenceClickListener(this);
            mWeightPreference = (TextPreference) findPreference(KEY_WEIGHT);
            mWeightPreference.setOnPreferenceClickListener(this);
            mBloodTypePreference = (DropDownPreference) findPreference(KEY_BLOOD_TYPE);
            mBloodTypePreference.setOnPreferenceChangeListener(this);
            mOrganDonorPreference = (DropDownPreference) findPreference(KEY_ORGANDONOR);
            mOrganDonorPreference.setOnPreferenceChangeListener(this);
            mFemaleCategory = (PreferenceCategory) findPreference("female_category");
            mPregnentPreference = (CheckBoxPreference) findPreference("pregent");
            mPregnentPreference.setOnPreferenceChangeListener(this);
            mExpectDatePreference = (TextPreference) findPreference("expectedDate");
            mExpectDatePreference.setOnPreferenceClickListener(this);
            mAllergyPreference = (EditTextPreference) findPreference("allergy");
            mMedicinePreference = (EditTextPreference) findPreference("medicine");
            mMedicalPreference = (EditTextPreference) findPreference("medical");
            mAddressPreference = (EditTextPreference) findPreference("address");
            // The Done action on the address field hides the keyboard and consumes the event; any
            // other action returns false, so default editor handling still runs.
            mAddressPreference.setEditActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        mInputMethodManager.hideSoftInputFromWindow(mAddressPreference.getEditText().
                                getWindowToken(), 0);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            LoaderManager loaderManager = getActivity().getSupportLoaderManager();
            // Looked up before initLoader, so this is non-null only if a loader with this id
            // already existed, as when the activity is recreated.
            Loader<MedicalCardModel> medicalCardLoader = loaderManager.getLoader(132);
            // initLoader reuses an existing loader and redelivers its last result, or creates one
            // through onCreateLoader.
            loaderManager.initLoader(LOADER_ID, null, this);
            // On API 24 and later, when state is being restored and the loader already existed,
            // the loader is restarted so the card is read again instead of reusing the cached
            // result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (savedInstanceState != null && medicalCardLoader != null) {
                    loaderManager.restartLoader(LOADER_ID, null, this);
                }
            }
        }

        @NonNull
        @Override
        public Loader<MedicalCardModel> onCreateLoader(int id, @Nullable Bundle args) {
            Activity activity = getActivity();
            // Kept so that onDestroy can cancel a load still in progress.
            mDataTaskLoader = new MedicalDataTaskLoader(activity);
            return mDataTaskLoader;
        }

        @Override
        public void onLoadFinished(@NonNull Loader<MedicalCardModel> loader,
                                   MedicalCardModel model) {
            // From here the user may edit, because the fields are about to hold the stored values.
            getPreferenceScreen().setEnabled(true);
            mMedicalCardModel = model;
            // Empty model fields are skipped, so such a preference keeps whatever text it already
            // shows.
            if (!TextUtils.isEmpty(model.name)) {
                mNamePreference.setText(model.name);
            }

            if (!TextUtils.isEmpty(model.birthday)) {
                mBirthPreference.setText(model.birthday);
            }

            if (!TextUtils.isEmpty(model.height)) {
                mHeightPreference.setText(model.height);
            }

            if (!TextUtils.isEmpty(model.weight)) {
                mWeightPreference.setText(model.weight);
            }
            // These three read mMedicalCardModel, so they must run after the model is stored
            // above.
            initGenderData();
            initBloodTypeData();
            initOrganDonorData();
            mPregnentPreference.setChecked(model.isPregnant);
            if (!TextUtils.isEmpty(model.expectedDate)) {
                mExpectDatePreference.setText(model.expectedDate);
            }

            if (!TextUtils.isEmpty(model.allergy)) {
                mAllergyPreference.setText(model.allergy);
            }

            if (!TextUtils.isEmpty(model.medicine)) {
                mMedicinePreference.setText(model.medicine);
            }

            if (!TextUtils.isEmpty(model.medical)) {
                mMedicalPreference.setText(model.medical);
            }

            if (!TextUtils.isEmpty(model.address)) {
                mAddressPreference.setText(model.address);
            }

            // Found here rather than in onCreatePreferences; it is shown, and made clickable, only
            // when the model reports support.
            mEmergencyContactPreference = (TextPreference) findPreference("emergency_contact");
            if (model.isEmergencyContactSupport) {
                mEmergencyContactPreference.setVisible(true);
                // With a null or empty list the text is the empty-state string; with three
                // contacts it is the plural string for quantity 3, formatted with 3.
                String text = getString(R.string.emergency_contact_empty);
                if (model.emergencyContactList != null && !model.emergencyContactList.isEmpty()) {
                    text = getResources().getQuantityString(R.plurals.number_of_person,
                            model.emergencyContactList.size(), model.emergencyContactList.size());
                }
                mEmergencyContactPreference.setText(text);

                mEmergencyContactPreference.setOnPreferenceClickListener(this);
            } else {
                mEmergencyContactPreference.setVisible(false);
            }
            // From now on onPause saves the form.
            mIsLoadFinished = true;
        }

        @Override
        public void onLoaderReset(@NonNull Loader<MedicalCardModel> loader) {

        }

        /**
         * Maps model.bloodType onto one of five values, -1 through 3, where -1 is the unset choice
         * that SaveRunnable does not count as content. For example, bloodType 2 matches i = 3. A
         * value outside the list leaves index 0, which is -1.
         */
        private void initBloodTypeData() {
            String[] values = new String[5];
            values[0] = String.valueOf(-1);
            values[1] = String.valueOf(0);
            values[2] = String.valueOf(1);
            values[3] = String.valueOf(2);
            values[4] = String.valueOf(3);
            String[] entries = getResources().getStringArray(R.array.blood_type_entries);
            int index = 0;

            for (int i = 0; i < 5; i++) {
                if (mMedicalCardModel.bloodType == Integer.valueOf(values[i])) {
                    index = i;
                    break;
                }
            }
            // The entries, values and matching index computed above are handed to the blood type
            // drop-down.
            mBloodTypePreference.C(entries);
            mBloodTypePreference.F(values);
            mBloodTypePreference.J(index);
        }

        /**
         * Gender is stored as a string and compared with equals, so model.gender must be non-null.
         * For example, "0" matches index 1. Any other string falls back to index 0, which is "-1".
         */
        private void initGenderData() {
            String[] values = new String[3];
            values[0] = String.valueOf(-1);
            values[1] = String.valueOf(0);
            values[2] = String.valueOf(1);
            String[] entries = getResources().getStringArray(R.array.gender_entries);
            int index = 0;
            for (int i = 0; i < 3; i++) {
                if (mMedicalCardModel.gender.equals(values[i])) {
                    index = i;
                    break;
                }
            }
            mGenderPreference.C(entries);
            mGenderPreference.F(values);
            mGenderPreference.J(index);
            // The female category is shown only when the chosen value is "1": gender "1" gives
            // index 2 and shows it, while an unknown value gives index 0, "-1", and hides it.
            boolean isFemale = values[index].equals(String.valueOf(1));
            mFemaleCategory.setVisible(isFemale);

        }

        /**
         * Builds three entries: the unknown string first, then the first two items of the organ
         * donor resource array, so that array needs at least two items. For example, an array [a,
         * b] gives entries [unknown, a, b] against values "-1", "0", "1".
         */
        private void initOrganDonorData() {
            String[] values = new String[3];
            values[0] = String.valueOf(-1);
            values[1] = String.valueOf(0);
            values[2] = String.valueOf(1);
            String[] temp = getResources().getStringArray(R.array.organ_donor_entries);
            String[] entries = new String[3];
            entries[0] = getString(R.string.unknow);
            for (int i =1; i < 3; i++) {
                entries[i] = temp[i -1];
            }
            int index = 0;
            for (int i = 0; i < 3; i++) {
                if (mMedicalCardModel.organDonor == Integer.valueOf(values[i])) {
                    index = i;
                    break;
                }
            }
            mOrganDonorPreference.C(entries);
            mOrganDonorPreference.F(values);
            mOrganDonorPreference.J(index);
        }

        @Override
        public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
            // A gender change also toggles the female category at once, using the same "1" test as
            // initGenderData.
            if (preference == mGenderPreference) {
                String scale = (String) newValue;
                mGenderPreference.I(scale);
                boolean isFemale = scale.equals(String.valueOf(1));
                mFemaleCategory.setVisible(isFemale);
                return true;
            } else if (preference == mBloodTypePreference) {
                String bloodType = (String) newValue;
                mBloodTypePreference.I(bloodType);
                return true;
            } else if (preference == mOrganDonorPreference) {
                String organDonor = (String) newValue;
                mOrganDonorPreference.I(organDonor);
                return true;
            }
            // Any other preference, such as the pregnancy checkbox, also accepts its new value.
            return true;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Cancels a load still running when the fragment is destroyed.
            if (mDataTaskLoader != null) {
                mDataTaskLoader.cancelLoad();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Drops a pending MyRunnable so it cannot register a receiver after the view is gone.
            mHandler.removeCallbacksAndMessages(null);
            // Unregisters through the same activity that MyRunnable used to register.
            Activity activity = activityWeakReference.get();
            if (activity != null) {
                if (mHasRegisterReceiver) {
                    activity.unregisterReceiver(mKeyboardVisibilityReceiver);
                }
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (mIsLoadFinished) {
                saveAll();
            }
        }

        @Override
        public boolean onPreferenceClick(@NonNull Preference preference) {
            if (preference == mBirthPreference) {
                showChooseBirthdayDialog();
            } else if (preference == mHeightPreference) {
                showHeightPickerDialog();
            } else if (preference == mWeightPreference) {
                showWeightPickerDialog();
            } else if (preference == mExpectDatePreference) {
                showChooseExpectedDateDialog();
            } else if (preference == mEmergencyContactPreference) {
                // Opens the emergency contacts screen of the system Settings app by explicit
                // component name.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.emergency.ui.EmergencyContactsActivity"));
                startActivity(intent);
            }
            // Every branch returns false, so the click is not reported as consumed.
            return false;
        }

        private void saveAll() {
            // Saving runs on the background executor, off the caller's thread.
            BackgroundExecutor.execute(new SaveRunnable(this));
        }

        /**
         * Keeps the context strongly and the fragment only weakly. When the fragment has been
         * collected it stops before saving; when it is still reachable it reads the preference
         * values from the executor's thread.
         */
        private static class SaveRunnable implements Runnable {
            private Context context;
            private WeakReference<MedicalEditFragment> fragmentRef;

            public SaveRunnable(MedicalEditFragment fragment) {
                // Captured when the runnable is built; it is null if the fragment is not attached,
                // and run then saves nothing.
                context = fragment.getContext();
                fragmentRef = new WeakReference<>(fragment);
            }

            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                // Stays true only while every field of the card is empty
                boolean hasContent = false;
                MedicalEditFragment fragment = fragmentRef.get();
                if (fragment == null) {
                    return;
                }
                // Unset text fields show this placeholder; getTextString turns it into "" before
                // storing.
                String unknow = context.getString(R.string.unknow);
                String name = fragment.mNamePreference.getText();
                hasContent = TextUtils.isEmpty(name);
                name = TextUtils.isEmpty(name) ? "" : name.trim();
                AppSettingsPrefs.putString("preference_key_earthquake_warning_emergency_name", name);
                // Birthday, height and weight are written only when non-empty, so clearing one of
                // them leaves the previously stored value in place.
                String birth = fragment.getTextString(fragment.mBirthPreference.getText().toString(), unknow);
                if (!TextUtils.isEmpty(birth)) {
                    hasContent = false;
                    AppSettingsPrefs.putString("preference_key_earthquake_warning_emergency_birthday", birth);
                }
                String gender = fragment.getTextString(fragment.mGenderPreference.w(), unknow);
                if (!TextUtils.isEmpty(gender) && !gender.equals(String.valueOf(-1))) {
                    hasContent = false;
                }
                // Gender is written every time, including "" or "-1".
                AppSettingsPrefs.putString("preference_key_medical_card_gender", gender);
                String height = fragment.getTextString(fragment.mHeightPreference.getText().toString(), unknow);
                if (!TextUtils.isEmpty(height)) {
                    hasContent = false;
                    AppSettingsPrefs.putString("preference_key_medical_card_height", height);
                }
                String weight = fragment.getTextString(fragment.mWeightPreference.getText().toString(), unknow);
                if (!TextUtils.isEmpty(weight)) {
                    hasContent = false;
                    AppSettingsPrefs.putString("preference_key_medical_card_weight", weight);
                }
                String bloodType = fragment.mBloodTypePreference.w();
                // The drop-down value is parsed; -1 is the unset choice and does not count as
                // content.
                if (Integer.valueOf(bloodType) != -1) {
                    hasContent = false;
                }
                AppSettingsPrefs.putInt("preference_key_earthquake_warning_emergency_blood_type", Integer.valueOf(bloodType));
                String organDonor = fragment.mOrganDonorPreference.w();
                if (Integer.valueOf(organDonor) != -1) {
                    hasContent = false;
                }
                AppSettingsPrefs.putInt("preference_key_earthquake_warning_emergency_organ_donation",
                        Integer.valueOf(organDonor));
                // Pregnancy and the expected date are stored but do not change the flag.
                AppSettingsPrefs.putBoolean("preference_key_medical_card_is_pregnent",
                        fragment.mPregnentPreference.isChecked());
                String expectedDate = fragment.mExpectDatePreference.getText().toString();
                AppSettingsPrefs.putString("preference_key_medical_card_expected_date",
                        fragment.getTextString(expectedDate, unknow));
                String allergy = fragment.mAllergyPreference.getText();
                if (!TextUtils.isEmpty(allergy)) {
                    hasContent = false;
                }
                // Allergy, medicine, medical and address are written even when empty, so clearing
                // one also clears it in storage.
                AppSettingsPrefs.putString("preference_key_earthquake_warning_emergency_allergy", allergy);
                String medicine = fragment.mMedicinePreference.getText();
                if (!TextUtils.isEmpty(medicine)) {
                    hasContent = false;
                }
                AppSettingsPrefs.putString("preference_key_earthquake_warning_emergency_medicine", medicine);
                String medical = fragment.mMedicalPreference.getText();
                if (!TextUtils.isEmpty(medical)) {
                    hasContent = false;
                }
                AppSettingsPrefs.putString("preference_key_earthquake_warning_emergency_medical", medical);
                String address = fragment.mAddressPreference.getText();
                if (!TextUtils.isEmpty(address)) {
                    hasContent = false;
                }
                AppSettingsPrefs.putString("preference_key_medical_card_address",
                        fragment.mAddressPreference.getText());
                // A non-empty emergency contact list from the loaded model also counts as content.
                if (fragment.mMedicalCardModel.emergencyContactList != null
                        && !fragment.mMedicalCardModel.emergencyContactList.isEmpty()) {
                    hasContent = false;
                }
                // The final flag is passed on. For example, with an empty name and every other
                // field empty or -1 it stays true; a set birthday makes it false.
                Utils.setEmergencyDeleteAll(hasContent);
            }

        }

        /**
         * Returns "" when text equals the placeholder and returns text unchanged otherwise; for
         * example, "170" stays "170".
         */
        private String getTextString(String text, String unknow) {
            return unknow.equals(text) ? "" : text;
        }

        private void showWeightPickerDialog() {
            // The keyboard is hidden from the name field before the picker opens, and again in
            // each of the other picker methods.
            mInputMethodManager.hideSoftInputFromWindow(mNamePreference.getEditText().
                    getWindowToken(), 0);
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            NumberPickerDialog.OnDateSetListener mWeightSetListener = new NumberPickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(int value) {
                    // The picked integer becomes the displayed text, for example 65 becomes "65";
                    // SaveRunnable later reads this text back.
                    mWeightPreference.setText(String.valueOf(value));
                }
            };
            NumberPickerDialog alert = new NumberPickerDialog(activity, mWeightSetListener, 60, 0, 500);
            alert.setTitle(R.string.weight_picker);
            alert.show();
        }

        private void showHeightPickerDialog() {
            mInputMethodManager.hideSoftInputFromWindow(mNamePreference.getEditText().
                    getWindowToken(), 0);
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            NumberPickerDialog.OnDateSetListener mHeightSetListener = new NumberPickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(int value) {
                    mHeightPreference.setText(String.valueOf(value));
                }
            };
            NumberPickerDialog alert = new NumberPickerDialog(activity, mHeightSetListener, 170, 0, 299);
            alert.setTitle(R.string.height_picker);
            alert.show();
        }

        private void showChooseExpectedDateDialog() {
            mInputMethodManager.hideSoftInputFromWindow(mNamePreference.getEditText().
                    getWindowToken(), 0);
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // The picker's month is zero-based, so 1 is added: monthOfYear 0 becomes 1. No
                    // padding is added, so day 5 stays "5".
                    String expected = year + "/"
                            + (monthOfYear + 1) + "/" + dayOfMonth;
                    mExpectDatePreference.setText(expected);
                }
            };
            // The expected-date picker starts on the current day.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog alert = new DatePickerDialog(activity, dateSetListener,
                    year, month, day);
            alert.setTitle(R.string.expected_day_of_delivery);
            alert.setLunarMode(false);
            alert.show();
        }

        private void showChooseBirthdayDialog() {
            mInputMethodManager.hideSoftInputFromWindow(mNamePreference.getEditText().
                    getWindowToken(), 0);
            Calendar ca = Calendar.getInstance();
            ca.setTimeInMillis(System.currentTimeMillis());
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    String expected = year + "/"
                            + (monthOfYear + 1) + "/" + dayOfMonth;
                    mBirthPreference.setText(expected);
                }
            };
            int month = ca.get(Calendar.MONTH);
            int day = ca.get(Calendar.DAY_OF_MONTH);
            // The birthday picker starts in the year 2000 on today's month and day.
            DatePickerDialog alert = new DatePickerDialog(activity, dateSetListener,
                    2000, month, day);
            alert.setTitle(R.string.birthday);
            alert.setLunarMode(false);
            alert.show();
        }

        /**
         * Posted from onViewCreated with a one-second delay. It stops if the fragment is no longer
         * added or the activity is gone or destroyed. Otherwise it registers the keyboard
         * receiver, sets mHasRegisterReceiver and asks for the keyboard on the name field.
         */
        private static class MyRunnable implements Runnable {
            private WeakReference<MedicalEditFragment> fragmentRef;

            MyRunnable(MedicalEditFragment fragment) {
                fragmentRef = new WeakReference<>(fragment);
            }

            @Override
            public void run() {
                MedicalEditFragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.isAdded()) {
                    return;
                }
                Activity activity = fragment.activityWeakReference.get();
                if (activity == null || activity.isDestroyed()) {
                    return;
                }
                RecyclerView recyclerView = fragment.mRecyclerView;
                // The receiver records the list's current bottom padding here, and uses it when
                // the keyboard hides.
                fragment.mKeyboardVisibilityReceiver = new KeyboardVisibilityReceiver(recyclerView);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("miui.intent.action.INPUT_METHOD_VISIBLE_HEIGHT_CHANGED");
                ReceiverUtils.registerReceiver(activity, fragment.mKeyboardVisibilityReceiver,
                        intentFilter, Context.RECEIVER_NOT_EXPORTED);
                fragment.mHasRegisterReceiver = true;
                EditText editText = fragment.mNamePreference.getEditText();
                if (editText != null) {
                    fragment.mInputMethodManager.showSoftInput(editText, 0);
                }
            }
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Stored so the delayed MyRunnable can hand the list to the receiver.
            mRecyclerView = getListView();
            // The runnable fires 1000 ms after the view is created.
            mHandler.postDelayed(new MyRunnable(this), 1000);
        }
    }

    /**
     * Pads the bottom of the preference list by the keyboard's visible height, reported in each
     * broadcast, and restores a padding based on the original value when that height is zero.
     */
    public static class KeyboardVisibilityReceiver extends BroadcastReceiver {
        public static final String EXTRA_INPUT_METHOD_VISIBLE_HEIGHT =
                "miui.intent.extra.input_method_visible_height";

        private int originPaddingBottom;

        WeakReference<RecyclerView> mWeakReference;

        KeyboardVisibilityReceiver(RecyclerView recyclerView) {
            mWeakReference = new WeakReference<>(recyclerView);
            // The reference was just made from a non-null argument, so get() is non-null here.
            originPaddingBottom = mWeakReference.get().getPaddingBottom();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            RecyclerView recyclerView = mWeakReference.get();
            if (recyclerView == null) {
                return;
            }
            int imeHeight = intent.getIntExtra(EXTRA_INPUT_METHOD_VISIBLE_HEIGHT, 0);
            int visibleHeightOffset = context.getResources().
                    getDimensionPixelOffset(miuix.preference.R.dimen.miuix_preference_list_visible_height_with_logic_button);
            int bottomCardHeight = context.getResources().
                    getDimensionPixelSize(R.dimen.bottom_card_height);
            // For example, with imeHeight 800 and bottomCardHeight 100 the padding becomes 900;
            // when imeHeight is 0 or missing it becomes the original padding plus the preference
            // list offset.
            int newPaddingBottom = imeHeight > 0 ? imeHeight + bottomCardHeight
                    : originPaddingBottom + visibleHeightOffset;
            recyclerView.setPadding(recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(), recyclerView.getPaddingRight(),
                    newPaddingBottom);
        }
    }
}
