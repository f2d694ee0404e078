/*
 * Builds a settings screen for wired charge mode, wireless charge mode, a TalleLix switch and
 * reverse wireless charging, and removes the sections and entries whose features the device does
 * not report. Each drop-down is backed by a ChoiceState and a HashMap from position to mode
 * string, both built in the init methods. onPreferenceChange maps a selected position back through
 * that map, stores the mode in ChargeModePrefs and applies it through the battery helpers.
 * Choosing top-speed wired mode starts a permission chain of messages (1003, then 1001, then 1002)
 * on a background HandlerThread. A main-thread Handler, a wireless-charging receiver and a
 * secure-settings observer keep the screen in step with outside changes, and onDestroy unregisters
 * and stops them.
 */
package com.miui.fenrimex.charge;

import battery.health.BatteryUtils;
import battery.health.ChargeGuideHelper;
import battery.health.DateTextUtils;
import battery.health.SmartChargeUtils;

import app.dorvotia.ReverseChargeController;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;



import charge.settings.ChargeModePrefs;
import charge.settings.FenriMexStore;

import app.fenrimex.FenriMexHelper;

import app.tallelix.TalleLixChargeManager;

import com.miui.common.base.ui.MiuiXPreferenceFragment;
import com.miui.common.utils.ToastUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.fenrimex.AIActionProvider;
import com.miui.fenrimex.FenriMexConfig;

import fastcharge.FeatureUtils;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;


import miuix.preference.CheckBoxPreference;
import miuix.preference.DropDownPreference;
import miuix.preference.PreferenceCategory;

import charge.PowerChargeState;
import com.miui.securitycenter.R;

public class ChargeFeatureFragment extends MiuiXPreferenceFragment implements Preference.OnPreferenceChangeListener {
    /**
     * These keys must match the ones in R.xml.charge_feature_settings, because the init methods
     * look them up with findPreference, which returns null for a key that is not in the loaded
     * XML.
     */
    private static final String KEY_CATEGORY_CHARGE_PROTECTION_WIRED_CHARGE = "pref_key_charge_protection_wired_charge_category";
    private static final String KEY_CATEGORY_CHARGE_PROTECTION_WIRELESS_CHARGE = "pref_key_charge_protection_wireless_charge_category";
    private static final String KEY_CATEGORY_CHARGE_PROTECTION_WIRELESS_REVERSE_CHARGE = "pref_key_charge_protection_wireless_reverse_charge_category";
    private static final String KEY_CHARGE_PROTECTION_SIDE_ROAD_MODE = "pref_key_charge_protection_side_road_mode";

    private static final String PREF_KEY_CHARGE_PROTECTION_WIRED_CHARGE_MODE = "pref_key_charge_protection_wired_charge_mode";
    private static final String PREF_KEY_CHARGE_PROTECTION_WIRELESS_CHARGE_MODE = "pref_key_charge_protection_wireless_charge_mode";
    private static final String PREF_KEY_CHARGE_WIRELESS_SILENCE_MODE = "pref_key_charge_wireless_silence_mode";
    private static final String PREF_KEY_CP_WIRELESS_REVERSE_CHARGE_SWITCH = "pref_key_charge_protection_wireless_reverse_charge_switch";
    private static final String PREF_KEY_CP_WIRELESS_REVERSE_CHARGE_MODE_LIMIT = "pref_key_charge_protection_wireless_reverse_charge_limit";

    private static final String TAG = "PC_CHARGE_PROTECTION";

    /**
     * Set only by registerWirelessReceiver, so it stays null when reverse charging is unsupported,
     * and onDestroy then skips unregistering.
     */
    private BroadcastReceiver receiver;
    /**
     * Main-looper handler created in initHandlerThread; DorvoTiaReceiver posts its delayed refresh
     * on it, and onDestroy clears it.
     */
    private Handler mainHandler;
    private PreferenceScreen preferenceScreen;
    private Preference wiredFastChargeSummary;
    private Preference wirelessOriginalCharger;
    private PreferenceCategory wiredCategory;
    private DropDownPreference wiredChargeMode;
    private PreferenceCategory wirelessCategory;
    private DropDownPreference dorvoTiaMode;
    /**
     * Background thread whose looper runs FragmentHandler, which keeps the permission calls off
     * the main thread.
     */
    HandlerThread handlerThread;
    private FragmentHandler fragmentHandler;
    private String packageName;
    private DropDownPreference wirelessSilenceMode;

    /**
     * wiredEntries stays null unless low-fast or top-speed wired mode is supported;
     * wirelessEntries stays null unless silence or wireless fast charge is supported.
     */
    private ChoiceState wiredEntries;
    private ChoiceState wirelessEntries;

    private boolean lowFastSupported; // 支持低速充电
    private boolean topSpeedSupported; // 支持高充模式
    private boolean wirelessSupported;
    private boolean wirelessSilenceSupported;
    private boolean wirelessTopSpeedSupported;
    private boolean reverseChargeSupported; // 支持反向充电功能

    private ReverseChargeController chargeConfig;
    private CheckBoxPreference talleLixMode;
    private CheckBoxPreference reverseChargeSwitch;
    private DropDownPreference reverseChargeLimit;

    private ChoiceState reverseLimitEntries;
    /**
     * Integer percent levels from a resource array; index i lines up with entry i and value i of
     * reverseLimitEntries.
     */
    private int[] reverseChargeLevels;

    private ContentObserver talleLixObserver;

    /**
     * Raw maps from Integer drop-down position to mode string, so reads need casts; the positions
     * follow the order in which the init methods add entries.
     */
    private HashMap wiredModes = new HashMap();
    private HashMap wirelessModes = new HashMap();
    /**
     * Null until first needed, then the request count from FenriMexConfig; the permission chain
     * only starts while this is zero or less.
     */
    private Integer permissionStatus = null;

    /**
     * Runs on the looper of handlerThread and holds the fragment weakly, so a pending message does
     * not keep a destroyed fragment alive; a message that arrives after the fragment is collected
     * is dropped.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference fragmentRef;

        FragmentHandler(Looper looper, ChargeFeatureFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ChargeFeatureFragment fragment = (ChargeFeatureFragment) fragmentRef.get();
            if (fragment != null) {
                String packageName = ChargeFeatureFragment.getPackageName(fragment);
                // 1003 checks support and posts 1001 when the result is 0; 1001 checks the
                // permission and posts 1002 when it is not 0; 1002 requests it and caches the new
                // request count.
                switch (msg.what) {
                    case 1001:
                        int permission = PowerChargeState.checkPermission(fragment.getContext(), packageName, 3007);
                        Log.d(ChargeFeatureFragment.TAG, "permission " + permission);
                        if (permission != 0) {
                            ChargeFeatureFragment.sendPermissionRequest(fragment);
                        }
                        break;
                    case 1002:
                        PowerChargeState.requestPermission(fragment.getContext(), packageName, 3007);
                        FenriMexConfig.markPermissionRequested();
                        // After this, later top-speed selections restart the chain only if the
                        // cached count is still zero or less.
                        ChargeFeatureFragment.setPermissionStatus(fragment, FenriMexConfig.getPermissionRequestCount());
                        break;
                    case 1003:
                        int t = PowerChargeState.checkSupport(fragment.getContext(), packageName, 3007);
                        Log.d(ChargeFeatureFragment.TAG, "isSupport: " + t);
                        if (t == 0) {
                            ChargeFeatureFragment.sendPermissionCheck(fragment);
                            break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Static bridges that FragmentHandler and DorvoTiaReceiver use to reach the fragment's private
     * members and methods.
     */
    public static void dispatchAiotAction(ChargeFeatureFragment fragment, String actionName) {
        fragment.handleAiotAction(actionName);
    }

    static String getPackageName(ChargeFeatureFragment fragment) {
        return fragment.packageName;
    }

    static void setPermissionStatus(ChargeFeatureFragment fragment, Integer status) {
        fragment.permissionStatus = status;
    }

    static void sendPermissionCheck(ChargeFeatureFragment fragment) {
        fragment.postPermissionCheck();
    }

    static void sendPermissionRequest(ChargeFeatureFragment fragment) {
        fragment.postPermissionRequest();
    }

    static Handler getMainHandler(ChargeFeatureFragment fragment) {
        return fragment.mainHandler;
    }

    static CheckBoxPreference getReverseChargeSwitch(ChargeFeatureFragment fragment) {
        return fragment.reverseChargeSwitch;
    }

    static ReverseChargeController getChargeConfig(ChargeFeatureFragment fragment) {
        return fragment.chargeConfig;
    }

    static DropDownPreference getReverseChargeLimit(ChargeFeatureFragment fragment) {
        return fragment.reverseChargeLimit;
    }

    static ChoiceState getReverseLimitEntries(ChargeFeatureFragment fragment) {
        return fragment.reverseLimitEntries;
    }

    /**
     * Feature flags must be read before the init methods, which branch on them. Wired init must
     * precede initTalleLixMode, which reads wiredCategory.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        // The XML must be loaded before any findPreference call in the init methods below.
        setPreferencesFromResource(R.xml.charge_feature_settings, rootKey);

        lowFastSupported = BatteryUtils.isLowFastChargeSupported();
        topSpeedSupported = FeatureUtils.isTopSpeedChargeSupported();

        wirelessSupported = FeatureUtils.isWirelessFastChargeSupported();
        wirelessTopSpeedSupported = FenriMexHelper.isTxSpeedControlEnabled();

        chargeConfig = FenriMexStore.getInstance(getContext());
        reverseChargeSupported = chargeConfig.isReverseChargeSupported();
        // Cached because the init methods and onPreferenceChange add and remove preferences on the
        // screen through this field.
        preferenceScreen = getPreferenceScreen();

        initWiredCharge();
        initDorvoTia();
        initReverseCharge();

        // The handlers are created after the init methods. None of those methods posts to
        // fragmentHandler, which is null until this call.
        initHandlerThread();
        initTalleLixMode();

        // Observed with the fragment as the lifecycle owner, so delivery stops once the fragment
        // is destroyed; each action goes through handleAiotAction.
        AIActionProvider.getSharedInstance().getLiveData().observe(ChargeFeatureFragment.this, action -> dispatchAiotAction(this, action));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // receiver is set only when reverse charging is supported, hence the null check.
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
        }
        if (talleLixObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(talleLixObserver);
            talleLixObserver = null;
        }
        if (fragmentHandler != null) {
            // Drops any queued permission messages before the looper quits, so no step of the
            // chain runs after destruction.
            fragmentHandler.removeCallbacksAndMessages(null);
            fragmentHandler = null;
        }
        if (handlerThread != null) {
            handlerThread.getLooper().quit();
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        if (mainHandler != null) {
            // Cancels a pending three-second refresh from DorvoTiaReceiver, which would otherwise
            // touch this fragment's preferences after it is gone.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Called only when top-speed wired mode is picked. It starts the chain with message 1003 only
     * if the platform supports permission checks, a context exists and the cached request count is
     * zero or less. packageName is set here because FragmentHandler reads it for every message.
     */
    private void handleSupportState() {
        if (DateTextUtils.isPermissionCheckSupported()) {
            Context context = getContext();
            if (permissionStatus == null) {
                permissionStatus = FenriMexConfig.getPermissionRequestCount();
            }
            if (context != null && permissionStatus <= 0) {
                packageName = context.getPackageName();
                if (fragmentHandler != null) {
                    fragmentHandler.sendEmptyMessage(1003);
                }
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        Log.i(TAG, "onPreferenceChange: key=" + key + "\tnewValue=" + newValue);
        String selectMode;
        switch (key) {
            case PREF_KEY_CHARGE_WIRELESS_SILENCE_MODE:
                // Index 0 is the night entry and 1 is always-on, matching the order set in
                // initDorvoTia.
                if (findDropDownSelectIndex(preference, (String) newValue) == 0) {
                    ChargeModePrefs.setDorvoTiaTimeMode("WIRELESS_TIME_NIGHT");
                } else {
                    ChargeModePrefs.setDorvoTiaTimeMode("WIRELESS_TIME_ALWAYS");
                }
                applyDorvoTiaState();
                break;
            case PREF_KEY_CHARGE_PROTECTION_WIRELESS_CHARGE_MODE:
                // Example with silence and fast charge both supported: position 2 maps to
                // WIRELESS_TOPSPEED, which removes the silence time drop-down and the
                // original-charger preference.
                int index = findDropDownSelectIndex(preference, (String) newValue);
                selectMode = (String) wirelessModes.get(index);
                ChargeModePrefs.setDorvoTiaMode(selectMode);
                // Only silence mode shows the time drop-down in the wireless category and the
                // original-charger preference on the screen; the other two modes remove both.
                if ("WIRELESS_SILENCE".equals(selectMode)) {
                    wirelessCategory.addPreference(wirelessSilenceMode);
                    preferenceScreen.addPreference(wirelessOriginalCharger);
                } else if ("WIRELESS_STANDARD".equals(selectMode)) {
                    wirelessCategory.removePreference(wirelessSilenceMode);
                    preferenceScreen.removePreference(wirelessOriginalCharger);
                } else if ("WIRELESS_TOPSPEED".equals(selectMode)) {
                    wirelessCategory.removePreference(wirelessSilenceMode);
                    preferenceScreen.removePreference(wirelessOriginalCharger);
                }
                // Runs after the new mode is saved, because applyDorvoTiaState reads it back from
                // ChargeModePrefs.
                applyDorvoTiaState();
                Log.i(TAG, "onPreferenceChange: selectWirelessMode:" + selectMode);
                break;
            case PREF_KEY_CHARGE_PROTECTION_WIRED_CHARGE_MODE:
                // Example with only top speed supported: position 1 maps to WIRED_TOP_SPEED_FAST,
                // not WIRED_LOW_FAST, because initWiredCharge numbers only the modes it offers.
                int selectIndex = findDropDownSelectIndex(preference, (String) newValue);
                selectMode = (String) wiredModes.get(selectIndex);
                Log.i(TAG, "onPreferenceChange: selectMode:" + selectMode);
                // A failed lookup gives null, which is not saved, and none of the branches below
                // matches it.
                if (selectMode != null) {
                    ChargeModePrefs.setWiredChargeMode(selectMode);
                }
                if ("WIRED_STANDARD".equals(selectMode)) {
                    BatteryUtils.setWiredChargeMode(false, false);
                    updateWiredFastChargeSummary(false);
                } else if ("WIRED_LOW_FAST".equals(selectMode)) {
                    BatteryUtils.setWiredChargeMode(true, false);
                    updateWiredFastChargeSummary(false);
                } else if ("WIRED_TOP_SPEED_FAST".equals(selectMode)) {
                    // Top speed is the only wired mode that starts the permission chain and shows
                    // the fast charge summary.
                    handleSupportState();
                    BatteryUtils.setWiredChargeMode(false, true);
                    updateWiredFastChargeSummary(true);
                }
                break;
            case KEY_CHARGE_PROTECTION_SIDE_ROAD_MODE:
                // The checkbox sends a Boolean; it is written as 1 or 0, the same two states that
                // the TalleLix observer reads back.
                if (((Boolean) newValue).booleanValue()) {
                    BatteryUtils.setTalleLixSwitch(getContext(), 1);
                } else {
                    BatteryUtils.setTalleLixSwitch(getContext(), 0);
                }
                Log.w(TAG, "onPreferenceChange: not handled key!!!");
                break;
            case PREF_KEY_CP_WIRELESS_REVERSE_CHARGE_MODE_LIMIT:
                // currentIndex indexes both entryValues and reverseChargeLevels, which
                // initReverseCharge fills in the same order.
                int currentIndex = findDropDownSelectIndex(preference, (String) newValue);
                Log.d(TAG, "PREF_KEY_CP_WIRELESS_REVERSE_CHARGE_MODE_LIMIT: currentIndex:" + currentIndex + ", value: " + reverseLimitEntries.entryValues[currentIndex] + ", oldIndex: " + reverseLimitEntries.getSelectedIndex());

                // Stays -1 if the entry value cannot be parsed, and that value is what
                // handleLimitChange then receives.
                int currentLevel = -1;
                try {
                    currentLevel = Integer.parseInt(reverseLimitEntries.entryValues[currentIndex]);
                } catch (Exception e) {
                    Log.e(TAG, "get set current level error", e);
                }

                // While reverse charging is on, the controller can take over the change; when
                // handleLimitChange returns true, the selection, summary and stored limit are left
                // as they were.
                if (chargeConfig.isReverseChargeEnabled() && chargeConfig.handleLimitChange(currentLevel)) {
                    break;
                }

                reverseLimitEntries.setSelectedIndex(currentIndex);
                // Example: level 50 becomes 0.5, which the percent format shows as 50% in an
                // English locale.
                reverseChargeLimit.setSummary(getResources().getString(R.string.pc_setting_wireless_reverse_charge_mode_summary, NumberFormat.getPercentInstance().format(reverseChargeLevels[currentIndex] / 100.0f)));
                chargeConfig.saveReverseChargeLimit(reverseChargeLevels[currentIndex]);
                break;
            case PREF_KEY_CP_WIRELESS_REVERSE_CHARGE_SWITCH:
                // The phone-case check wins: in a case, reverse charging is turned off whatever
                // was chosen; otherwise the controller is called only when the requested state
                // differs from its current one.
                boolean mode = ((Boolean) newValue).booleanValue();
                boolean inPhoneCase = BatteryUtils.isInPhoneCase();

                Log.i(TAG, "is in phone case:" + inPhoneCase);
                if (inPhoneCase) {
                    ToastUtils.showToast(requireContext(), R.string.charge_feature_phone_case_summary);
                    chargeConfig.setReverseChargeEnabled(false, true);
                } else if (mode != chargeConfig.isReverseChargeEnabled()) {
                    chargeConfig.setReverseChargeEnabled(mode, true);
                }
                break;
            default:
                Log.w(TAG, "onPreferenceChange: not handled key!!!");
                break;
        }
        return true;
    }

    /**
     * Applies the stored wireless mode and time mode together, so it must run after both are
     * saved. Silence turns wireless fast charge off; always-on silence also sets the silence
     * charge flag and clears the DorvoTia state, while night silence sets that state to true. Top
     * speed and standard both clear the silence flag and the DorvoTia state and differ only in the
     * fast charge flag. An unknown mode changes nothing.
     */
    private void applyDorvoTiaState() {
        if ("WIRELESS_SILENCE".equals(ChargeModePrefs.getDorvoTiaMode())) {
            setWirelessFastChargeState(false);
            if ("WIRELESS_TIME_ALWAYS".equals(ChargeModePrefs.getDorvoTiaTimeMode())) {
                SmartChargeUtils.setWirelessSilenceCharge(true);
                ChargeGuideHelper.setDorvoTiaState(getContext(), false);
            } else {
                ChargeGuideHelper.setDorvoTiaState(getContext(), true);
            }
        } else if ("WIRELESS_TOPSPEED".equals(ChargeModePrefs.getDorvoTiaMode())) {
            SmartChargeUtils.setWirelessSilenceCharge(false);
            ChargeGuideHelper.setDorvoTiaState(getContext(), false);
            setWirelessFastChargeState(true);
        } else if ("WIRELESS_STANDARD".equals(ChargeModePrefs.getDorvoTiaMode())) {
            SmartChargeUtils.setWirelessSilenceCharge(false);
            ChargeGuideHelper.setDorvoTiaState(getContext(), false);
            setWirelessFastChargeState(false);
        }
    }

    /**
     * Returns -1 when the call throws, for example a ClassCastException when the preference is not
     * a DropDownPreference; callers use the result as a map key or an array index.
     */
    private int findDropDownSelectIndex(Preference preference, String key) {
        try {
            return ((DropDownPreference) preference).t(key);
        } catch (Exception e) {
            Log.e(TAG, "findDropDownSelectIndex: ", e);
            return -1;
        }
    }

    /**
     * Must run before anything posts to fragmentHandler or mainHandler. The thread is started
     * first, so getLooper has a looper to return. A failure to raise the priority is only logged.
     */
    private void initHandlerThread() {
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        try {
            handlerThread.setPriority(10);
        } catch (Exception e) {
            Log.e(TAG, "set thread priority error :" + e);
        }
        fragmentHandler = new FragmentHandler(handlerThread.getLooper(), this);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Depends on wiredCategory from initWiredCharge. It hides the switch when the feature is
     * unsupported; otherwise it checks the switch when the stored state is 1 and unchecks it for
     * any other value, then watches the secure setting for outside changes.
     */
    private void initTalleLixMode() {
        if (wiredCategory == null) {
            return;
        }
        talleLixMode = (CheckBoxPreference) wiredCategory.findPreference(KEY_CHARGE_PROTECTION_SIDE_ROAD_MODE);
        if (talleLixMode == null) {
            return;
        }
        if (!DateTextUtils.isTalleLixChargeSupported()) {
            talleLixMode.setVisible(false);
            return;
        }
        talleLixMode.setOnPreferenceChangeListener(this);
        int state = BatteryUtils.getTalleLixChargeState(getContext());
        if (state == 1) {
            talleLixMode.setChecked(true);
        } else {
            talleLixMode.setChecked(false);
        }
        // new Handler() binds to the calling thread's looper, the main one here, so onChange can
        // update the preference. Unlike the first read, states other than 0 and 1 leave both the
        // switch and the TalleLix manager untouched.
        talleLixObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                int state = BatteryUtils.getTalleLixChargeState(getContext());
                if (state == 1) {
                    talleLixMode.setChecked(true);
                } else if (state == 0) {
                    talleLixMode.setChecked(false);
                }

                if (state == 1) {
                    TalleLixChargeManager.getInstance().startTalleLixCharge();
                } else if (state == 0) {
                    TalleLixChargeManager.getInstance().stopTalleLixChargeThisTime();
                }
            }
        };
        registerTalleLixObserver();
        Log.d(TAG, "get Side road state : " + state);
    }

    /**
     * Builds the wired drop-down from the supported modes. Entries always start with standard,
     * followed by low speed and then top speed, each only when supported, and wiredModes numbers
     * the same modes from 0 in that order. handleAiotAction calls this again, and the repeated
     * puts overwrite the same keys.
     */
    private void initWiredCharge() {
        List entries = new ArrayList();
        List summaries = new ArrayList();
        entries.add(getResources().getString(R.string.pc_setting_wired_mode_standard));
        summaries.add("");

        String currentMode = ChargeModePrefs.getWiredChargeMode();
        if (lowFastSupported) {
            entries.add(getResources().getString(R.string.pc_setting_wired_mode_low_speed));
            summaries.add(getResources().getString(R.string.pc_setting_wired_mode_low_speed_summary));
        }
        if (topSpeedSupported) {
            entries.add(getResources().getString(R.string.pc_setting_wired_mode_top_speed));
            summaries.add(getResources().getString(R.string.pc_setting_wired_mode_top_speed_summary));
        }

        wiredCategory = (PreferenceCategory) findPreference(KEY_CATEGORY_CHARGE_PROTECTION_WIRED_CHARGE);
        wiredFastChargeSummary = (Preference) findPreference("key_wired_fast_charge_summary");
        // With TalleLix support the fast charge summary is made invisible here, whatever mode is
        // stored.
        if (DateTextUtils.isTalleLixChargeSupported()) {
            wiredFastChargeSummary.setVisible(false);
        }
        wiredChargeMode = (DropDownPreference) findPreference(PREF_KEY_CHARGE_PROTECTION_WIRED_CHARGE_MODE);
        if (lowFastSupported || topSpeedSupported) {
            wiredEntries = new ChoiceState();
            wiredEntries.setEntries((String[]) entries.toArray(new String[0]));
            // Entry values reuse the display labels, so newValue in onPreferenceChange is one of
            // these label strings.
            wiredEntries.setEntryValues(wiredEntries.getEntries());
            wiredEntries.setSummaries((String[]) summaries.toArray(new String[0]));

            if (wiredChargeMode == null) {
                return;
            }
            wiredModes.put(Integer.valueOf(0), "WIRED_STANDARD");
            if (topSpeedSupported && lowFastSupported) {
                wiredModes.put(Integer.valueOf(1), "WIRED_LOW_FAST");
                wiredModes.put(Integer.valueOf(2), "WIRED_TOP_SPEED_FAST");
            } else if (lowFastSupported) {
                wiredModes.put(Integer.valueOf(1), "WIRED_LOW_FAST");
            } else {
                wiredModes.put(Integer.valueOf(1), "WIRED_TOP_SPEED_FAST");
            }
            // If the stored mode matches no entry, the new ChoiceState keeps its default index 0,
            // standard; for example, a stored WIRED_LOW_FAST on a device with only top speed
            // selects standard.
            for (Map.Entry entry : (Set<Map.Entry>) wiredModes.entrySet()) {
                if (currentMode.equals(entry.getValue())) {
                    wiredEntries.setSelectedIndex(((Integer) entry.getKey()).intValue());
                }
            }
            // The fast charge summary stays on the screen only when top speed is the stored mode.
            if (!"WIRED_TOP_SPEED_FAST".equals(currentMode) && preferenceScreen != null) {
                preferenceScreen.removePreference(wiredFastChargeSummary);
            }
            wiredChargeMode.C(wiredEntries.getEntries());
            wiredChargeMode.F(wiredEntries.getEntryValues());
            wiredChargeMode.J(wiredEntries.getSelectedIndex());
            wiredChargeMode.H(wiredEntries.getSummaries());
            wiredChargeMode.setOnPreferenceChangeListener(this);
        } else if (DateTextUtils.isTalleLixChargeSupported()) {
            Log.i(TAG, "only support charge by pass");
            if (wiredChargeMode != null) {
                wiredCategory.removePreference(wiredChargeMode);
            }
        } else {
            Log.i(TAG, "Hide wired group, reason: only standard mode supported.");
            if (wiredCategory != null) {
                preferenceScreen.removePreference(wiredCategory);
            }

            if (preferenceScreen != null) {
                preferenceScreen.removePreference(wiredFastChargeSummary);
            }
        }
    }

    /**
     * Builds the wireless mode drop-down and, with silence support, the silence time drop-down.
     * Entries run silence, standard, top speed, each present only when supported, and
     * wirelessModes gets the same numbering; with neither silence nor fast charge support the
     * wireless category is removed.
     */
    private void initDorvoTia() {
        List entries;
        List list;
        wirelessSilenceSupported = DateTextUtils.isWirelessSilenceSupported();

        String silenceModeSummary;
        wirelessCategory = (PreferenceCategory) findPreference(KEY_CATEGORY_CHARGE_PROTECTION_WIRELESS_CHARGE);
        entries = new ArrayList();
        list = new ArrayList();
        String currentMode = ChargeModePrefs.getDorvoTiaMode();
        wirelessSilenceMode = (DropDownPreference) findPreference(PREF_KEY_CHARGE_WIRELESS_SILENCE_MODE);

        wirelessOriginalCharger = findPreference("key_wireless_charge_original_charger");
        if (wirelessSilenceSupported) {
            entries.add(getResources().getString(R.string.charge_feature_entries));
            entries.add(getResources().getString(R.string.charge_feature_entries_2));
            list.add(getResources().getString(R.string.charge_feature_list));
            list.add("");

            final ChoiceState wirelessSilenceState = new ChoiceState();
            wirelessSilenceState.setEntries(new String[]{
                                    getResources().getString(
                                            R.string.charge_feature_wireless_silence_state_entries_1),
                                    getResources().getString(
                                            R.string.charge_feature_wireless_silence_state_entries_2)});

            wirelessSilenceState.setEntryValues(
                            wirelessSilenceState.getEntries());

            // Only the hour and minute of these Date objects are used: the HH:mm format turns them
            // into 22:00 and 07:00 for the night summary.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

            String startTime = simpleDateFormat.format(new Date(0, 0, 0, 22, 0));
            String endTime = simpleDateFormat.format(new Date(0, 0, 0, 7, 0));
            silenceModeSummary = getResources().getString(R.string.pc_setting_wired_mode_slience_summary, startTime, endTime);
            wirelessSilenceState.setSummaries(new String[]{
                            silenceModeSummary,
                            ""});
            // Index 0 is night and 1 is always-on, the order that onPreferenceChange relies on.
            wirelessSilenceState.setSelectedIndex(isNightSilenceMode() ? 0 : 1);

            if (wirelessSilenceMode != null) {
                wirelessSilenceMode.C(wirelessSilenceState.getEntries());
                wirelessSilenceMode.F(wirelessSilenceState.getEntryValues());
                wirelessSilenceMode.J(wirelessSilenceState
                                .getSelectedIndex());
                wirelessSilenceMode.H(wirelessSilenceState
                                .getSummaries());

                wirelessSilenceMode
                                .setOnPreferenceChangeListener(this);
            }
            // The time drop-down and the original-charger preference stay only while silence is
            // the stored mode.
            if (!currentMode.equals("WIRELESS_SILENCE")) {
                wirelessCategory.removePreference(wirelessSilenceMode);
                preferenceScreen.removePreference(wirelessOriginalCharger);
            }
        } else {
            wirelessCategory.removePreference(wirelessSilenceMode);
            preferenceScreen.removePreference(wirelessOriginalCharger);
        }

        if (isWirelessFastChargeAvailable()) {
            // Without silence, standard is added here as well, giving standard index 0 and top
            // speed index 1; with silence, standard is already present, so top speed is appended
            // at index 2.
            if (!wirelessSilenceSupported) {
                entries.add(getResources().getString(R.string.charge_feature_entries_2));
                entries.add(getResources().getString(R.string.charge_feature_entries_3));

                list.add("");
                list.add(getResources().getString(R.string.charge_feature_list_2));
            } else {
                entries.add(getResources().getString(R.string.charge_feature_entries_3));
                list.add(getResources().getString(R.string.charge_feature_list_2));
            }
        }


        if (wirelessSilenceSupported || isWirelessFastChargeAvailable()) {
            wirelessEntries = new ChoiceState();
            wirelessEntries.setEntries((String[]) entries.toArray(new String[0]));
            wirelessEntries.setEntryValues(wirelessEntries.getEntries());
            wirelessEntries.setSummaries((String[]) list.toArray(new String[0]));

            if (wirelessSilenceSupported && isWirelessFastChargeAvailable()) {
                wirelessModes.put(0, "WIRELESS_SILENCE");
                wirelessModes.put(1, "WIRELESS_STANDARD");
                wirelessModes.put(2, "WIRELESS_TOPSPEED");
            } else if (wirelessSilenceSupported) {
                wirelessModes.put(0, "WIRELESS_SILENCE");
                wirelessModes.put(1, "WIRELESS_STANDARD");
            } else {
                wirelessModes.put(0, "WIRELESS_STANDARD");
                wirelessModes.put(1, "WIRELESS_TOPSPEED");
            }
            // A stored mode that matches nothing leaves index 0, which is silence when supported
            // and standard otherwise.
            for (Map.Entry entry : (Set<Map.Entry>) wirelessModes.entrySet()) {
                String mode = (String) entry.getValue();
                if (currentMode.equals(mode)) {
                    wirelessEntries.setSelectedIndex(((Integer) entry.getKey()).intValue());
                }
            }

            // dorvoTiaMode is looked up only in this branch, so it stays null when the wireless
            // category is removed.
            dorvoTiaMode = (DropDownPreference) findPreference(PREF_KEY_CHARGE_PROTECTION_WIRELESS_CHARGE_MODE);
            dorvoTiaMode.C(wirelessEntries.getEntries());
            dorvoTiaMode.F(wirelessEntries.getEntryValues());
            dorvoTiaMode.J(wirelessEntries.getSelectedIndex());
            dorvoTiaMode.H(wirelessEntries.getSummaries());
            dorvoTiaMode.setOnPreferenceChangeListener(this);
        } else {
            Log.i(TAG, "Hide wireless group, reason: only standard mode supported.");
            preferenceScreen.removePreference(wirelessCategory);
        }
    }

    /**
     * Shown only when the controller reports reverse charging. The limit drop-down lists each
     * level from the resource array as a percent, preselects the one equal to the global setting
     * and falls back to index 1 when none matches. It also registers the wireless-charging
     * receiver. handleAiotAction calls this again.
     */
    private void initReverseCharge() {
        PreferenceCategory reverseCategory = (PreferenceCategory) findPreference(KEY_CATEGORY_CHARGE_PROTECTION_WIRELESS_REVERSE_CHARGE);
        if (reverseChargeSupported) {
            Resources res = getResources();
            reverseChargeLevels = res.getIntArray(R.array.pc_charge_protection_reverse_charge_limit_value_array);

            reverseChargeSwitch = (CheckBoxPreference) findPreference(PREF_KEY_CP_WIRELESS_REVERSE_CHARGE_SWITCH);
            reverseChargeLimit = (DropDownPreference) findPreference(PREF_KEY_CP_WIRELESS_REVERSE_CHARGE_MODE_LIMIT);
            if (reverseChargeSwitch == null || reverseChargeLimit == null) {
                return;
            }

            reverseChargeSwitch.setOnPreferenceChangeListener(this);
            boolean reverseChargeSwitchState = chargeConfig.isReverseChargeEnabled();
            reverseChargeSwitch.setChecked(reverseChargeSwitchState);

            reverseChargeLimit.setOnPreferenceChangeListener(this);

            if (reverseLimitEntries == null) {
                reverseLimitEntries = new ChoiceState();
            }
            // Reset to -1 so that a match from an earlier run does not survive; -1 then signals
            // that no level matched.
            reverseLimitEntries.setSelectedIndex(-1);

            String[] limitArrays = new String[reverseChargeLevels.length];
            String[] limitValueArrays = new String[reverseChargeLevels.length];

            // Defaults to 30 when the setting is absent; if 30 is not in the array either, the
            // fallback below applies.
            int currentLimitLevel = Settings.Global.getInt(getContext().getContentResolver(), "wireless_reverse_charging", 30);
            for (int i = 0; i < reverseChargeLevels.length; i++) {
                limitValueArrays[i] = String.valueOf(reverseChargeLevels[i]);
                // Example: level 30 becomes 0.3, shown as 30% in an English locale, with the value
                // string 30.
                double limitLevel = reverseChargeLevels[i] / 100.0f;
                limitArrays[i] = NumberFormat.getPercentInstance(Locale.getDefault()).format(limitLevel);
                if (currentLimitLevel == reverseChargeLevels[i]) {
                    reverseLimitEntries.setSelectedIndex(i);
                }
            }
            if (reverseLimitEntries.getSelectedIndex() == -1) {
                // Falls back to the second level, so the resource array needs at least two
                // entries.
                reverseLimitEntries.setSelectedIndex(1);
            }

            Log.i(TAG, "initWirelessReverseChargeMode: " + Arrays.toString(limitArrays) + "\t " + Arrays.toString(limitValueArrays));

            reverseLimitEntries.setEntries(limitArrays);
            reverseLimitEntries.setEntryValues(limitValueArrays);

            reverseChargeLimit.C(reverseLimitEntries.getEntries());
            reverseChargeLimit.F(reverseLimitEntries.getEntryValues());
            reverseChargeLimit.J(reverseLimitEntries.getSelectedIndex());
            // Uses the selected label here, while onPreferenceChange formats the percent again
            // from reverseChargeLevels; both give the same text for a given level.
            reverseChargeLimit.setSummary(res.getString(R.string.pc_setting_wireless_reverse_charge_mode_summary, reverseLimitEntries.getSelectedText()));

            registerWirelessReceiver();
        } else {
            getPreferenceScreen().removePreference(reverseCategory);
        }
    }

    /**
     * True if either wireless fast charge or TX speed control is present;
     * setWirelessFastChargeState prefers wireless fast charge when both are present.
     */
    private boolean isWirelessFastChargeAvailable() {
        return wirelessSupported || wirelessTopSpeedSupported;
    }

    private boolean isNightSilenceMode() {
        return "WIRELESS_TIME_NIGHT".equals(ChargeModePrefs.getDorvoTiaTimeMode());
    }

    /**
     * Only these two action names do anything: each rebuilds its section from the current state
     * and then clears the shared LiveData. Any other name is ignored and the LiveData is left as
     * it is.
     */
    private void handleAiotAction(String actionName) {
        if ("urn:aiot-spec-v3:com.mi.phones:action:[com.miui.securitycenter/fenrimex/wired_charging_type_switch]:0:1.0".equals(actionName)) {
            initWiredCharge();
            AIActionProvider.getSharedInstance().clearLiveData();
        } else if ("urn:aiot-spec-v3:com.mi.phones:action:[com.miui.securitycenter/fenrimex/wireless_reverse_charge_switch]:0:1.0".equals(actionName)) {
            initReverseCharge();
            AIActionProvider.getSharedInstance().clearLiveData();
        }
    }

    private void registerTalleLixObserver() {
        // notifyForDescendants is false, so only this exact secure setting triggers the observer.
        getContext().getContentResolver().registerContentObserver(Settings.Secure.getUriFor("key_security_side_road_charge_state"), false, talleLixObserver);
    }

    private void registerWirelessReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("miui.intent.action.ACTION_WIRELESS_CHARGING");
        receiver = new DorvoTiaReceiver(this);
        ReceiverUtils.registerReceiver(getContext(), receiver, intentFilter, 2);
    }

    /**
     * Does nothing once onDestroy has cleared fragmentHandler, so a late step of the chain cannot
     * post to a looper that has quit.
     */
    private void postPermissionCheck() {
        if (fragmentHandler != null) {
            fragmentHandler.sendEmptyMessage(1001);
        }
    }

    private void postPermissionRequest() {
        if (fragmentHandler != null) {
            fragmentHandler.sendEmptyMessage(1002);
        }
    }

    /**
     * Does nothing when neither path is present. Wireless fast charge support takes priority;
     * otherwise the TX speed is set to 7 when enabling and 4 when disabling.
     */
    private void setWirelessFastChargeState(boolean state) {
        Log.i(TAG, "setWirelessFastChargeState: isSupport=" + isWirelessFastChargeAvailable() + "\tstate=" + state);
        if (isWirelessFastChargeAvailable()) {
            if (wirelessSupported) {
                FeatureUtils.setFastChargeEnabled(state);
            } else {
                FenriMexHelper.setWirelessTxSpeed(state ? 7 : 4);
            }
        }
    }

    /**
     * Called on each wired mode change; the null checks cover a screen or summary that was never
     * found.
     */
    private void updateWiredFastChargeSummary(final boolean show) {
        if (preferenceScreen != null && wiredFastChargeSummary != null) {
            if (show) {
                preferenceScreen.addPreference(wiredFastChargeSummary);
            } else {
                preferenceScreen.removePreference(wiredFastChargeSummary);
            }
        }
    }

    /**
     * Holder for one drop-down's parallel arrays and its selected index. entries, entryValues and
     * summaries are used in the same order, and the arrays are stored by reference, not copied.
     */
    static class ChoiceState {
        private String[] entries;
        private String[] summaries;
        private String[] entryValues;
        private int selectedIndex;

        private ChoiceState() {
        }

        String[] getEntries() {
            return entries;
        }

        String[] getSummaries() {
            return summaries;
        }

        String[] getEntryValues() {
            return entryValues;
        }

        int getSelectedIndex() {
            return selectedIndex;
        }

        void setEntries(String[] entries) {
            this.entries = entries;
        }

        void setSummaries(String[] summaries) {
            this.summaries = summaries;
        }

        void setEntryValues(String[] entryValues) {
            this.entryValues = entryValues;
        }

        void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        /**
         * Returns an empty string when no entries are set or the index is out of range, such as
         * the -1 that initReverseCharge starts from.
         */
        public String getSelectedText() {
            if (entries != null && selectedIndex >= 0 && selectedIndex < entries.length) {
                return entries[selectedIndex];
            }
            return "";
        }
    }
}
