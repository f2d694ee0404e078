/*
 * Shows a battery-protection settings screen: a single-choice group picks the charge protect mode
 * (normal, intellect/night or always), an optional "once no protect" row reflects a state read
 * from a content provider, and a battery-info group shows either health, temperature and today's
 * charge time or cycle count and manufacturing and first-use dates, depending on device support.
 * onCreatePreferences binds and prunes the rows, then starts ProtectStateRunnable on a background
 * executor. That task posts two messages to ProtectUiHandler, which fills the rows on the
 * handler's thread. A ContentObserver refreshes the once-no-protect row when its provider URI
 * changes and is unregistered in onDestroy. The static sCycleCount and sExcludedDateValues are
 * shared by the background task, the handler and all instances.
 */
package com.miui.fenrimex.nightcharge;

import app.device2.ChargeHelpUrls;

import battery.health.BatteryHealthUtils;
import battery.health.BatteryRecordUtils;
import battery.health.BatteryUtils;
import battery.health.ChargeGuideHelper;
import battery.health.DateFormatter;
import battery.health.DateTextUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.text.BidiFormatter;
import androidx.preference.Preference;

import com.miui.common.AppContextHolder;
import com.miui.common.base.ui.MiuiXPreferenceFragment;
import com.miui.fenrimex.FenriMexConfig;
import com.miui.fenrimex.charge.protect.ChargeProtectFeature;
import com.miui.fenrimex.charge.protect.ChargeProtectHelper;
import com.miui.fenrimex.nightcharge.widget.PowerTextButtonPreference;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Locale;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.PreferenceCategory;
import miuix.preference.SingleChoicePreference;
import miuix.preference.SingleChoicePreferenceCategory;
import miuix.preference.TextPreference;

import charge.PowerChargeState;
import app.power.BackgroundExecutor;
import app.battery.ChargeCountUtils;

public class ChargeProtectFragment extends MiuiXPreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private PowerTextButtonPreference mOnceNoProtectPref;
    private SingleChoicePreferenceCategory mProtectCategory;
    private PreferenceCategory mBatteryInfoCategory;
    private TextPreference mBatteryHealthPref;
    private TextPreference mCurrentTemperature;
    private TextPreference mTodayChargeTime;
    private TextPreference mCycleCountPref;
    private TextPreference mProductionDatePref;
    private TextPreference mFirstUseDatePref;
    /**
     * Indexed by sCycleCount - 1 in ProtectUiHandler, so a health level of 1 shows
     * battery_health_excellent and 4 shows battery_health_poor.
     */
    private final int[] mChargeLevelLabels = {R.string.battery_health_excellent,
            R.string.battery_health_good, R.string.battery_health_fair,
            R.string.battery_health_poor};
    /**
     * Dates that isValidDate rejects. The set is created only in onCreatePreferences when battery
     * records are supported; while it is null, isValidDate returns false for every date.
     */
    private static HashSet<String> sExcludedDateValues;
    /**
     * Created as a field, so the no-arg Handler constructor binds it to the looper of the thread
     * that constructs the fragment.
     */
    private final ProtectUiHandler mUiHandler = new ProtectUiHandler(this);
    /**
     * Cached result of BatteryHealthUtils.refreshBatteryHealthLevel: 0 means not fetched yet and
     * -1 means the health level is unavailable. It is static, so all instances share it.
     */
    private static int sCycleCount;
    // Refreshes the "once no protect" entry when the remote provider value changes
    private ContentObserver thisTimeChangeObserver = new ContentObserver(new Handler(
            Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The observer's Handler uses the main looper, so this runs on the main thread, where
            // preference rows may be changed.
            updateOnceNoProtectPref();
            Log.i("SmartChargeFragment", "onChange: KEY_THIS_TIME_NO_PROTECT");
        }
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String s) {
        super.onCreatePreferences(savedInstanceState, s);
        setPreferencesFromResource(R.xml.battery_charge_protect_setting, s);
        mBatteryInfoCategory =
                (PreferenceCategory) findPreference("preference_key_category_battery_info");
        mBatteryHealthPref =
                (TextPreference) findPreference("reference_battery_health");
        mCurrentTemperature =
                (TextPreference) findPreference("reference_current_temp");
        mTodayChargeTime =
                (TextPreference) findPreference("reference_toady_charge_time");
        mCycleCountPref = (TextPreference) findPreference("reference_cycle_count");
        mProductionDatePref =
                (TextPreference) findPreference("reference_production_date");
        mFirstUseDatePref =
                (TextPreference) findPreference("reference_first_use_date");
        // With the new battery UI, the three summary rows become clickable links to localized help
        // pages; otherwise they stay static with the touch animation turned off.
        boolean isSupportNewBatteryUi = BatteryUtils.isSupportNewBatteryUi(getContext());
        Log.i("SmartChargeFragment", "isSupportNewBatteryUi:" + isSupportNewBatteryUi);
        if (isSupportNewBatteryUi) {
            mBatteryHealthPref.setIntent(buildLocalizedWebIntent(
                    ChargeHelpUrls.batteryDetailUrl));
            mCurrentTemperature.setIntent(buildLocalizedWebIntent(
                    ChargeHelpUrls.temperatureUrl));
            mTodayChargeTime.setIntent(buildLocalizedWebIntent(
                    ChargeHelpUrls.batteryChargeUrl));
        } else {
            mBatteryHealthPref.setTouchAnimationEnable(false);
            mCurrentTemperature.setTouchAnimationEnable(false);
            mTodayChargeTime.setTouchAnimationEnable(false);
        }
        mBatteryHealthPref.setClickable(isSupportNewBatteryUi);
        mCurrentTemperature.setClickable(isSupportNewBatteryUi);
        mTodayChargeTime.setClickable(isSupportNewBatteryUi);
        // Battery-record devices show cycle count and dates instead of temperature and today's
        // charge time, and only they get the excluded-date set that isValidDate needs.
        if (PowerChargeState.isBatteryRecordSupported()) {
            mBatteryInfoCategory.removePreference(mCurrentTemperature);
            mBatteryInfoCategory.removePreference(mTodayChargeTime);
            initExcludedDateValues();
        } else {
            mBatteryInfoCategory.removePreference(mCycleCountPref);
            mBatteryInfoCategory.removePreference(mProductionDatePref);
            mBatteryInfoCategory.removePreference(mFirstUseDatePref);
        }
        PreferenceCategory mCategoryProtect =
                (PreferenceCategory) findPreference("preference_key_category_battery_protect");
        mProtectCategory =
                (SingleChoicePreferenceCategory) findPreference("category_features_battery_protect");
        SingleChoicePreference cbChargeNormal =
                (SingleChoicePreference) mProtectCategory.findPreference("cb_charge_normal");
        SingleChoicePreference cbNightCharge =
                (SingleChoicePreference) mProtectCategory.findPreference("cb_intellect_charge_protect");
        SingleChoicePreference cbChargeProtect =
                (SingleChoicePreference) mProtectCategory.findPreference("cb_always_charge_protect");
        mOnceNoProtectPref =
                (PowerTextButtonPreference) mProtectCategory.findPreference("key_once_no_protect");
        cbChargeNormal.setOnPreferenceChangeListener(this);
        mOnceNoProtectPref.setOnPreferenceClickListener(this);
        // Mode 2 is always-protect and mode 1 is the intellect/night mode, matching the values
        // onPreferenceChange stores for those keys; any other value leaves both options unchecked.
        int newestProtectMode = ChargeProtectHelper.getProtectMode(getContext());
        boolean isChargeProtectSupported = ChargeProtectHelper.isHandleChargeEnabled();
        boolean isChargeProtectChecked = newestProtectMode == 2;
        boolean isNightChargeSupported = ChargeProtectFeature.isNightChargeSupported();
        boolean isNightChargeChecked = newestProtectMode == 1;
        if (isChargeProtectSupported) {
            // Formats 0.8 as a locale percent (for example "80%") and wraps it in bidi marks so it
            // reads correctly inside right-to-left summaries.
            String percent =
                    BidiFormatter.getInstance().unicodeWrap(NumberFormat.getPercentInstance().format(0.8f));
            cbChargeProtect.setSummary(getString(R.string.always_charger_protect_summary,
                    percent));
            cbChargeProtect.setChecked(isChargeProtectChecked);
            cbChargeProtect.setOnPreferenceChangeListener(this);
        } else {
            mProtectCategory.removePreference(cbChargeProtect);
        }
        if (isNightChargeSupported) {
            String percent =
                    BidiFormatter.getInstance().unicodeWrap(NumberFormat.getPercentInstance().format(0.8f));
            cbNightCharge.setSummary(getString(R.string.auto_charger_protect_summary, percent));
            cbNightCharge.setChecked(isNightChargeChecked);
            cbNightCharge.setOnPreferenceChangeListener(this);
        } else {
            mProtectCategory.removePreference(cbNightCharge);
        }
        // When neither mode is supported, both protect categories are dropped. Otherwise, if the
        // stored mode is neither 1 nor 2, the normal option is checked as the default.
        if (!isNightChargeSupported && !isChargeProtectSupported) {
            getPreferenceScreen().removePreference(mProtectCategory);
            getPreferenceScreen().removePreference(mCategoryProtect);
        } else if (!isChargeProtectChecked && !isNightChargeChecked) {
            cbChargeNormal.setChecked(true);
        }
        // Health text and availability are computed off the main thread, and the results arrive
        // later as messages 1 and 2 on mUiHandler.
        BackgroundExecutor.execute(new ProtectStateRunnable(mUiHandler));
        // The observer is registered before the first read, so the row shows the current provider
        // value and also follows later changes.
        registerThisTimeObserver();
        updateOnceNoProtectPref();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerThisTimeObserver in onCreatePreferences, so the resolver stops
        // calling back into a destroyed fragment.
        if (thisTimeChangeObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(thisTimeChangeObserver);
        }
    }

    private void registerThisTimeObserver() {
        // notifyForDescendants is false, so only changes to this exact URI trigger onChange.
        getContext().getContentResolver().registerContentObserver(Uri.withAppendedPath(Uri.parse
                ("content://com.miui.securitycenter.remoteprovider"), "key_pc_this_time_no_protect"),
                false, thisTimeChangeObserver);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        // Any key other than the two protect options, such as cb_charge_normal, maps to mode 0.
        // For example, selecting cb_intellect_charge_protect stores 1.
        int newProtectState = 0;
        String key = preference.getKey();
        if ("cb_always_charge_protect".equals(key)) {
            newProtectState = 2;
        } else if ("cb_intellect_charge_protect".equals(key)) {
            newProtectState = 1;
        }
        Log.i("SmartChargeFragment",
                "onPreferenceChange key : " + key + " newest protect mode: " + newProtectState);
        ChargeProtectHelper.setProtectMode(requireContext(), newProtectState);
        // Returning true accepts the change, so the single-choice group updates its checked item.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if ("key_once_no_protect".equals(key)) {
            ChargeGuideHelper.setNoProtectOnce(getContext());
        }
        // Returning false lets the preference's default click handling run after the flag is set.
        return false;
    }

    private void updateOnceNoProtectPref() {
        // Example: -1 hides the row, 0 shows it enabled with once_no_protect_price, and 1 shows it
        // disabled with once_no_protect_title; any other value leaves the row as it is.
        int isOnceOnProtect = getOnceNoProtectState();
        Log.i("SmartChargeFragment", "getOnceOnProtect:" + ChargeProtectFeature.ChargeLevelFormatter.getStateName(isOnceOnProtect));
        if (-1 == isOnceOnProtect) {
            mProtectCategory.removePreference(mOnceNoProtectPref);
        } else if (isOnceOnProtect == 0) {
            mProtectCategory.addPreference(mOnceNoProtectPref);
            mOnceNoProtectPref.setTitle(getString(R.string.once_no_protect_price));
            mOnceNoProtectPref.setEnabled(true);
        } else if (1 == isOnceOnProtect) {
            mProtectCategory.addPreference(mOnceNoProtectPref);
            mOnceNoProtectPref.setTitle(getString(R.string.once_no_protect_title));
            mOnceNoProtectPref.setEnabled(false);
        }
    }

    private int getOnceNoProtectState() {
        int state = -1;
        // A synchronous provider call on the caller's thread, which is the main thread when called
        // from onCreatePreferences or the observer. A null bundle or a missing "once_no_protect"
        // key yields -1, which hides the row.
        Bundle bundle = AppContextHolder.getContext().getApplicationContext()
                .getContentResolver()
                .call(Uri.parse("content://com.miui.fenrimex.provider"),
                        "getThisTimeNoProtect", null, null);
        if (bundle != null) {
            state = bundle.getInt("once_no_protect", -1);
        }
        Log.i("SmartChargeFragment", "getOnceOnProtect: " + state);
        return state;
    }

    /**
     * Holds only the handler and no fragment reference, so the background work never touches
     * preference rows directly; it posts the health String as what 1 and then the availability
     * Boolean as what 2.
     */
    private static class ProtectStateRunnable implements Runnable {
        private Handler mHandler;

        ProtectStateRunnable(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            String healthStr = ChargeProtectFragment.buildHealthText(Application.getInstance());
            Message message = mHandler.obtainMessage();
            message.what = 1;
            message.obj = healthStr;
            mHandler.sendMessage(message);
            Message message1 = mHandler.obtainMessage();
            message1.what = 2;
            // The boolean is autoboxed into obj, and case 2 of handleMessage unboxes it.
            message1.obj = isProtectEnabled();
            mHandler.sendMessage(message1);
        }

        /**
         * isChargeProtectAvailable runs first, so sCycleCount is filled before message 2 is
         * posted; the smart battery monitor alone can also make this true.
         */
        private boolean isProtectEnabled() {
            return ChargeProtectFragment.isChargeProtectAvailable()
                    || BatteryHealthUtils.isSmartBatteryMonitor();
        }
    }

    private void initExcludedDateValues() {
        sExcludedDateValues = new HashSet();
        sExcludedDateValues.add("99999999");
        sExcludedDateValues.add("00000000");
    }

    /**
     * Accepts only an 8-character string that is not in sExcludedDateValues and that
     * BatteryHealthUtils.isDateValid also accepts. Null, empty, 7-character and 9-character input
     * all return false.
     */
    private static boolean isValidDate(String dateText) {
        if (TextUtils.isEmpty(dateText) || dateText.length() != 8) {
            return false;
        }
        if (sExcludedDateValues == null || sExcludedDateValues.contains(dateText)) {
            return false;
        }
        return BatteryHealthUtils.isDateValid(dateText);
    }

    private static String buildHealthText(Context context) {
        int electrodeHealth = BatteryUtils.getElectrodeHealth(context);
        int proxySoh = BatteryUtils.getProxySoh(context);
        // Fall back to the proxy value when the electrode value is missing or too far off
        if (electrodeHealth == Integer.MIN_VALUE || Math.abs(proxySoh - electrodeHealth) > 5) {
            electrodeHealth = proxySoh;
        }
        // Example: 44 fails the 10, 31 and 43 checks and returns lifespan_medium; 47 or more
        // returns lifespan_long.
        if (electrodeHealth <= 10) {
            return context.getString(R.string.battery_health_status_electrode_dead);
        } else if (electrodeHealth <= 31) {
            return context.getString(R.string.battery_health_status_replace_battery);
        } else if (electrodeHealth <= 43) {
            return context.getString(R.string.battery_health_status_lifespan_short);
        } else if (electrodeHealth <= 46) {
            return context.getString(R.string.battery_health_status_lifespan_medium);
        } else {
            return context.getString(R.string.battery_health_status_lifespan_long);
        }
    }

    private static boolean isChargeProtectAvailable() {
        // International builds without four-level support report the feature unavailable without
        // querying the health level.
        if (Build.IS_INTERNATIONAL_BUILD && !BatteryHealthUtils.isFourLevelSupported()) {
            return false;
        }
        // The level is fetched once and cached. A result of -1 is cached too, so later calls
        // return false without refreshing.
        if (sCycleCount == 0) {
            sCycleCount = BatteryHealthUtils.refreshBatteryHealthLevel();
        }
        return sCycleCount != -1;
    }

    private static boolean isPercentInRange(int percent) {
        // Excludes 0 and accepts 100. Example: 87 becomes 0.87 in the handler and shows as "87%"
        // in an English locale.
        return percent > 0 && percent <= 100;
    }

    public static Intent buildLocalizedWebIntent(String str) {
        Locale locale = Locale.getDefault();
        // Example: Locale.US gives "en_US", which is appended to the base URL with no separator.
        String localeStr = locale.getLanguage() + "_" + locale.getCountry();
        Intent intent = new Intent("miui.intent.action.COMMON_WEB_ACTIVITY");
        intent.putExtra("url", str + localeStr);
        intent.putExtra("title", "");
        intent.putExtra("menu_enable", false);
        // Together these flags open the page in a new task and clear any task it would join.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void showNoProtectTip() {
        // The tip shows only while the count is 0, and the count is raised after showing, so later
        // calls return early.
        if (FenriMexConfig.getChargeProtectTipCount() > 0) {
            return;
        }
        String message = getResources().getString(R.string.chager_prortect_bad_experience_tip,
                3, 5);
        Context context = getContext();
        new AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight).setTitle(R.string
                .chager_prortect_continue_title).setMessage(message).setPositiveButton
                (getContext().getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
        FenriMexConfig.setChargeProtectTipCount(FenriMexConfig.getChargeProtectTipCount() + 1);
    }

    private static class ProtectUiHandler extends Handler {
        /**
         * Kept weak so a pending message does not keep a destroyed fragment alive; handleMessage
         * checks the fragment and its activity before touching any row.
         */
        private WeakReference mFragmentRef;

        ProtectUiHandler(ChargeProtectFragment chargeProtectFragment) {
            mFragmentRef = new WeakReference(chargeProtectFragment);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            ChargeProtectFragment fragment = (ChargeProtectFragment) mFragmentRef.get();
            if (fragment != null && fragment.getActivity() != null) {
                switch (message.what) {
                    case 1:
                        // Mirrors the split in onCreatePreferences: battery-record devices fill
                        // cycle count and dates, and other devices fill the remaining summary
                        // rows.
                        if (PowerChargeState.isBatteryRecordSupported()) {
                            updateBatteryInfo();
                        } else {
                            fragment.mCurrentTemperature.setText((String) message.obj);
                            updateTodayChargeTime();
                        }
                        break;
                    case 2:
                        // If the feature is unavailable, the health row is removed. Otherwise the
                        // row shows either a provider percent or one of the four level labels, and
                        // then the no-protect tip may appear.
                        if (((Boolean) message.obj).booleanValue()) {
                            if (BatteryHealthUtils.isSmartBatteryMonitor()) {
                                // Example: 87 shows as "87%"; values outside 1 to 100 leave the
                                // row's text unchanged.
                                int batteryHealthPercent = BatteryHealthUtils.getProviderUiSoh();
                                if (ChargeProtectFragment.isPercentInRange(batteryHealthPercent)) {
                                    fragment.mBatteryHealthPref.setText(BidiFormatter.getInstance()
                                            .unicodeWrap(NumberFormat.getPercentInstance().format(((float)
                                                    batteryHealthPercent) / 100f)));
                                }
                            } else {
                                // Uses the level that isChargeProtectAvailable cached in
                                // sCycleCount during the background run; level 1 picks the first
                                // label.
                                fragment.mBatteryHealthPref.setText(fragment.mChargeLevelLabels
                                        [sCycleCount - 1]);
                            }
                            fragment.showNoProtectTip();
                        } else {
                            fragment.mBatteryInfoCategory.removePreference(fragment.mBatteryHealthPref);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Each row is removed when its value is unusable, except the first-use date: it shows
         * no_battery_info when invalid and is removed only when the date is valid but unset.
         */
        private void updateBatteryInfo() {
            ChargeProtectFragment fragment = (ChargeProtectFragment) mFragmentRef.get();
            int cycleCount = PowerChargeState.getCycleCount();
            if (cycleCount >= 0) {
                // Example: 0 cycles shows "0", and any negative count removes the row.
                fragment.mCycleCountPref.setText(String.format(Locale.getDefault(), "%d", cycleCount));
            } else {
                fragment.mBatteryInfoCategory.removePreference(fragment.mCycleCountPref);
            }
            String date = BatteryRecordUtils.getManufacturingDate();
            String firstUseDate = BatteryRecordUtils.getFirstUsageDate();
            if (ChargeProtectFragment.isValidDate(date)) {
                fragment.mProductionDatePref.setText(DateFormatter.formatDate(date, fragment.getContext()));
            } else {
                fragment.mBatteryInfoCategory.removePreference(fragment.mProductionDatePref);
            }
            if (ChargeProtectFragment.isValidDate(firstUseDate)) {
                if (DateTextUtils.isUnsetDate(firstUseDate)) {
                    fragment.mBatteryInfoCategory.removePreference(fragment.mFirstUseDatePref);
                } else {
                    fragment.mFirstUseDatePref.setText(DateFormatter.formatDate(firstUseDate, fragment.getContext()));
                }
            } else {
                fragment.mFirstUseDatePref.setText(fragment.getResources().getString(R.string.no_battery_info));
            }
        }

        private void updateTodayChargeTime() {
            ChargeProtectFragment fragment = (ChargeProtectFragment) mFragmentRef.get();
            // The duration both selects the plural form and fills the format argument; for
            // example, 1 picks the "one" form in English.
            int chargeDuration = ChargeCountUtils.getTodayChargeDuration();
            String context = ((ChargeProtectFragment) mFragmentRef.get()).getResources().getQuantityString(R.plurals
                    .charge_duration, chargeDuration, chargeDuration);
            String str = String.format(Locale.getDefault(), "%s", context);
            fragment.mTodayChargeTime.setText(str);
        }
    }
}
