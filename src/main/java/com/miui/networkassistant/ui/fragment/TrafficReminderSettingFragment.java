/*
 * Drives the traffic reminder settings screen for one SIM slot, where the user picks one of three
 * plan types (monthly plan, daily rent, unlimited month) and sets a total and warning thresholds.
 * Values typed into input dialogs arrive in onTrafficUpdated and are held in actionMap until save,
 * while the seek bar and reminder drop-downs write to the slot's SimUserInfo straight away. Once
 * the traffic service connects, a handler message and a posted task lead to initData, which fills
 * the preferences from mSimUserInfos[mSlotNum]; onResume runs initData again. updateSaveBtn keeps
 * the save button's enabled state in step with mSelectType and the isSet flags. Saving writes the
 * buffered values, brand and reminder switches, asks the service binder to refresh monitoring and
 * correction, and finishes the activity.
 */
package com.miui.networkassistant.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.networkassistant.config.CommonConfig;
import com.miui.networkassistant.config.SimUserInfo;
import com.miui.networkassistant.ui.base.TrafficRelatedPreFragment;
import com.miui.networkassistant.ui.dialog.CommonDialog;
import com.miui.networkassistant.ui.dialog.MessageDialog;
import com.miui.networkassistant.ui.dialog.OptionTipDialog;
import com.miui.networkassistant.ui.dialog.SeekBarDialog;
import com.miui.networkassistant.ui.dialog.TrafficInputDialog;
import com.miui.networkassistant.utils.AnalyticsHelper;
import com.miui.networkassistant.utils.AnalyticsHelperNew;
import com.miui.networkassistant.utils.CollectionUtils;
import com.miui.networkassistant.utils.FormatBytesUtil;
import com.miui.networkassistant.utils.NotificationUtil;
import com.miui.networkassistant.utils.TelephonyUtil;
import com.miui.networkassistant.utils.TextPrepareUtil;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import miuix.appcompat.app.AppCompatActivity;
import miuix.preference.DropDownPreference;
import miuix.preference.RadioButtonPreference;
import miuix.preference.TextPreference;
import com.miui.securitycenter.R;

public class TrafficReminderSettingFragment extends TrafficRelatedPreFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, TrafficInputDialog.TrafficInputDialogListener, SeekBarDialog.SeekBarChangeListener {
    /**
     * Action codes sent back by the input dialogs to onTrafficUpdated and used as actionMap keys;
     * onPreferenceClick builds the dialogs with codes 1, 6 and 5, and the month warning uses code
     * 3.
     */
    private static final int ACTION_FLAG_DAILY_WARNING = 6;
    private static final int ACTION_FLAG_INFINITE_MONTH_WARNING = 5;
    private static final int ACTION_FLAG_NORMAL_MONTH_TOTAL = 1;
    private static final int ACTION_FLAG_NORMAL_MONTH_WARNING = 3;
    /**
     * Message code handled by mHandler, which responds by calling initData.
     */
    private static final int MSG_TRAFFIC_MANAGE_SERVICE_CONNECTED = 1;
    private static final String PREF_KEY_DAILY_DATA_USAGE_WARNING = "daily_data_usage_warning";
    private static final String PREF_KEY_DAILY_RENT = "preference_dependence_key_day_plan";
    private static final String PREF_KEY_DAILY_TRAFFIC_REMINDER_TYPE = "daily_traffic_reminder_type";
    private static final String PREF_KEY_INFINITE_LIMIT_DEPENDENCE = "preference_dependence_key_month_infinite";
    private static final String PREF_KEY_MONTH_DATA_USAGE_WARNING = "month_data_usage_warning";
    private static final String PREF_KEY_MONTH_INFINITE_DATA_USAGE_WARNING = "month_infinite_data_usage_warning";
    private static final String PREF_KEY_MONTH_INFINITE_TRAFFIC_REMINDER_TYPE = "month_infinite_traffic_reminder_type";
    private static final String PREF_KEY_MONTH_PLAN = "pref_key_month_plan";
    private static final String PREF_KEY_MONTH_PLAN_DEPENDENCE = "preference_dependence_key_month_plan";
    private static final String PREF_KEY_MONTH_PLAN_OVER_PACKAGE_TRAFFIC_REMINDER_TYPE = "month_plan_over_package_traffic_reminder_type";
    private static final String PREF_KEY_PACKAGE_TYPE_CATEGORY = "pref_key_package_type_category";
    private static final String TAG = "TrafficReminderSettingFragment";
    private static final int TITLE_FILED = R.string.traffic_reminder_setting_title_filed;
    private static final String TRAFFIC_REMINDER_FROM = "traffic_reminder_page";
    private TextPreference InfiniteReminder;
    private TextPreference InfiniteWarning;
    private DropDownPreference MonthFixOverReminder;
    private DropDownPreference MonthFixReminder;
    /**
     * Dialog values waiting to be saved, keyed by action code. onCreate seeds every key (-1 for
     * the month total, 0 for the rest), so onSaveClicked can unbox each entry without a null
     * check, and those seed values mean nothing was entered.
     */
    HashMap<Integer, Long> actionMap;
    private DropDownPreference dailyReminder;
    private RadioButtonPreference dailyRent;
    private TextPreference dailyWarning;
    /**
     * The three isSet flags record whether the matching value was loaded from SimUserInfo or
     * entered in a dialog; updateSaveBtn reads them, and nothing in this class sets them back to
     * false.
     */
    private boolean isSetDailyWarning;
    private boolean isSetInfiniteWarning;
    private boolean isSetNormalMonthTotal;
    private ImageView mActionBarTipButton;
    /**
     * Set by any preference change, dialog value, seek bar move or successful activity result;
     * saveTrafficCorrectionInfo uses it to decide whether to ask the binder to refresh monitoring,
     * then clears it.
     */
    private boolean mChanged;
    private Handler mHandler;
    private TrafficInputDialog mInputDialog;
    private String[] mOverLimitReminderType;
    /**
     * Selected plan type: 0 monthly plan, 1 daily rent, 2 unlimited month. It follows the radio
     * the user checks and is saved as the brand.
     */
    private int mSelectType;
    /**
     * Set only when saving finds no total configured; once set, it is never cleared in this class.
     */
    private boolean mTrafficLimitChanged;
    private int mTrafficPackageTypeSelected;
    private PreferenceCategory mTrafficReminderCategory;
    /**
     * Read only by reportTrafficReminder for analytics.
     */
    private int mTrafficReminderTypeSelected;
    public boolean mTrafficSwitch;
    private TextPreference monthFixWarning;
    private RadioButtonPreference monthPlanPanel;
    private TextPreference monthPlanPreference;
    private RadioButtonPreference infiniteLimitPanel;
    private RecyclerView recyclerView;
    /**
     * Maps a drop-down position to the stored reminder type value, so the label at
     * mOverLimitReminderType[i] stands for reminderType[i].
     */
    private int[] reminderType = {0, 1};
    private Button saveBtn;

    public TrafficReminderSettingFragment() {
        mSelectType = 0;
        actionMap = new HashMap<>();
        // The no-argument Handler binds to the looper of the thread that constructs the fragment,
        // so initData runs on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TRAFFIC_MANAGE_SERVICE_CONNECTED) {
                    TrafficReminderSettingFragment.this.initData();
                }
            }
        };
    }

    /**
     * Runs from onActivityCreated, after the view exists, because it casts getView() to a
     * ViewGroup and appends the save bar to it.
     */
    private void addBtn() {
        View guideBar = LayoutInflater.from(mActivity).inflate(R.layout.package_setting_guide_bar, null);
        saveBtn = (Button) guideBar.findViewById(R.id.set_plans_btn);
        saveBtn.setText(R.string.package_setting_guide_save_btn_text);
        updateSaveBtn();
        saveBtn.setOnClickListener(new SaveClickListener(this));

        ((ViewGroup) getView()).addView(guideBar);
        // Sets the button's bottom margin to the bottom system-bar/cutout inset plus a fixed
        // dimension, e.g. a 48 px inset with a 16 px dimension gives 64 px. Insets are read while
        // ignoring visibility, so the margin does not change when the bars hide.
        guideBar.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsets onApplyWindowInsets(@NonNull View v, @NonNull WindowInsets insets) {
                WindowInsetsCompat windowInsetsCompat = ViewCompat.getRootWindowInsets(v);
                if (windowInsetsCompat == null) {
                    return insets;
                }
                Insets navigationBars = windowInsetsCompat.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars()
                        | WindowInsetsCompat.Type.displayCutout());
                Log.d(TAG, "onApplyWindowInsets: " + navigationBars.bottom);
                if (saveBtn != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) saveBtn.getLayoutParams();
                    layoutParams.bottomMargin = navigationBars.bottom + getResources()
                            .getDimensionPixelSize(R.dimen.package_setting_guide_apply_window_insets);

                    saveBtn.setLayoutParams(layoutParams);
                }
                return insets;
            }
        });
    }

    /**
     * Maps TelephonyUtil's operator code for the slot to a display string; only codes 0, 1, 2, 4
     * and 5 have a string, and any other code gives an empty string.
     */
    public static String getOperatorName(Context context, int slotNum) {
        int operator = TelephonyUtil.getOperator(slotNum);
        Resources resources = context.getResources();
        switch (operator) {
            case 0:
                return resources.getString(R.string.front_page_operator_name_2);
            case 1:
                return resources.getString(R.string.front_page_operator_name_5);
            case 2:
                return resources.getString(R.string.front_page_operator_name_4);
            case 4:
                return resources.getString(R.string.front_page_operator_name_3);
            case 5:
                return resources.getString(R.string.front_page_operator_name);
            default:
                return "";
        }
    }

    /**
     * Only codes 0, 1, 2 and 4 give a number here, so code 5 yields an operator name from
     * getOperatorName but an empty number.
     */
    public static String getOperatorNumber(Context context, int slotNum) {
        int operator = TelephonyUtil.getOperator(slotNum);
        Resources resources = context.getResources();
        switch (operator) {
            case 0:
                return resources.getString(R.string.front_page_operator_name_6);
            case 1:
                return resources.getString(R.string.front_page_operator_name_8);
            case 2:
                return resources.getString(R.string.front_page_operator_name_7);
            case 4:
                return "400-922-3838";
            default:
                return "";
        }
    }

    /**
     * tips must be a format string whose first two arguments take the name and then the number,
     * e.g. "%s ... %s"; an unknown operator fills both with empty strings.
     */
    public static String getOperatorTips(Context context, int cardIndex, String tips) {
        String name = getOperatorName(context, cardIndex);
        String number = getOperatorNumber(context, cardIndex);
        return String.format(tips, name, number);
    }

    /**
     * Does nothing until the service is connected and the slot has a SimUserInfo, so the early
     * handler call and onResume can both reach it and the first one that meets these conditions
     * fills the screen. It checks and enables all three radios, then applies the saved brand,
     * title, reminder types, stored values and save button state in that order.
     */
    private void initData() {
        if (mServiceConnected) {
            SimUserInfo simUserInfo = mSimUserInfos[mSlotNum];
            String formatBytes = null;
            if (simUserInfo != null) {
                if (mSimUserInfos[mSlotNum].isOversea()) {
                    this.mActionBarTipButton.setVisibility(View.GONE);
                }
                updateTrafficReminderPreference(true);
                long dataUsageTotal = mSimUserInfos[mSlotNum].getDataUsageTotal();
                // A negative total leaves formatBytes null, so the text is cleared;
                // saveTrafficCorrectionInfo writes -2 when no total is set, which shows as blank.
                if (dataUsageTotal >= 0) {
                    formatBytes = FormatBytesUtil.formatBytes(this.mAppContext, dataUsageTotal, 2);
                }
                this.monthPlanPreference.setText(formatBytes);
                mTrafficPackageTypeSelected = mSimUserInfos[mSlotNum].getBrand();
                Log.d(TAG, "initData: " + mTrafficPackageTypeSelected);
                // A brand of -1 means none was saved, so mSelectType keeps its current value, 0
                // after construction.
                if (mTrafficPackageTypeSelected != -1) {
                    updateSelectBrand(mTrafficPackageTypeSelected);
                }
                Activity activity = getActivity();
                boolean isOffline = mSimUserInfos[mSlotNum].isOffline();
                if (activity instanceof AppCompatActivity) {
                    ActionBar actionBar = ((AppCompatActivity) activity).getAppCompatActionBar();
                    if (actionBar != null) {
                        actionBar.setSubtitle(TelephonyUtil.getDisplayPhoneNumber(this.mAppContext, mSlotNum));
                        // The title is built as "<page title>-<SIM label>"; the page title depends
                        // on whether the SIM is offline, and the label on whether the slot is 0.
                        String pageTitle = activity.getString(isOffline ? R.string.traffic_reminder_setting_data : TITLE_FILED);
                        String simLabel = this.mAppContext.getString(mSlotNum == 0 ? R.string.front_page_data : R.string.front_page_data_2);
                        String title = String.format("%s-%s", pageTitle, simLabel);
                        activity.setTitle(title);
                        actionBar.setTitle(title);
                    }
                }
                this.monthPlanPreference.setTitle(isOffline ? R.string.traffic_reminder_setting_month_plan_preference_title_2 : R.string.traffic_reminder_setting_month_plan_preference_title);
                this.monthPlanPreference.setSummary(isOffline ? "" : activity.getString(R.string.traffic_reminder_setting_month_plan_preference_summary));
                updateSelectReminderType();
                updatePreferenceValue();
                updateSaveBtn();
                AnalyticsHelperNew.trackShowPage(mSimUserInfos[mSlotNum], "view", "888.10.1.1.41931", this.mAppContext);
            }
        }
    }

    // Entry point used by SaveClickListener.
    static void handleSaveClick(TrafficReminderSettingFragment fragment, View view) {
        fragment.onSaveClicked(view);
    }

    /**
     * Writes the month total only when one was entered (not -1), the month warning only when it is
     * nonzero, and then either the unlimited warning or the daily warning. After that it persists
     * the brand and switches, marks the reminder as set for this phone number, and closes the
     * activity.
     */
    private void onSaveClicked(View view) {
        Long normalMonthTotal = actionMap.get(ACTION_FLAG_NORMAL_MONTH_TOTAL);
        Long infiniteMonthWarning = actionMap.get(ACTION_FLAG_INFINITE_MONTH_WARNING);
        Long dailyWarningValue = actionMap.get(ACTION_FLAG_DAILY_WARNING);
        if (normalMonthTotal != -1) {
            monthTotal(normalMonthTotal);
        }
        // The entry under code 3 is a long turned into a float; 0 means nothing was entered, so
        // the stored warning ratio is left as it is.
        float warning = (float) actionMap.get(ACTION_FLAG_NORMAL_MONTH_WARNING);
        if (warning != 0.0f) {
            mSimUserInfos[mSlotNum].saveDataUsageWarning(warning);
        }
        if (infiniteMonthWarning != 0) {
            mSimUserInfos[mSlotNum].saveNotLimitedWarning(infiniteMonthWarning);
        } else if (dailyWarningValue != 0) {
            mSimUserInfos[mSlotNum].saveDailyWarning(dailyWarningValue);
        }
        saveTrafficCorrectionInfo();
        CommonConfig.getInstance(mAppContext).setHasTrafficReminder(true, mSimUserInfos[mSlotNum].acquirePhoneNumber());
        getActivity().finish();
    }

    /**
     * Saves the total and asks the binder to recompute global usage. A RemoteException is only
     * printed, so turning off auto-modify and cancelling the two notifications still happen.
     */
    private void monthTotal(long total) {
        mSimUserInfos[mSlotNum].saveDataUsageTotal(total);
        try {
            mTrafficManageBinder.updateGlobleDataUsage(mSlotNum);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mSimUserInfos[mSlotNum].saveTrafficCorrectionAutoModify(false);
        NotificationUtil.cancelDataUsageOverLimit(mActivity);
        NotificationUtil.cancelNormalTotalPackageNotSetted(mActivity);
    }

    private void reportTrafficReminder() {
        Map<String, String> map = new HashMap<>();
        map.put("traffic_reminder_switch", String.valueOf(mTrafficSwitch));
        map.put("traffic_reminder_from", TRAFFIC_REMINDER_FROM);
        map.put("traffic_reminder_package_type", String.valueOf(mSelectType));
        map.put("traffic_reminder_type", String.valueOf(mTrafficReminderTypeSelected));
        AnalyticsHelper.recordCountEvent("traffic_reminder", map);
    }

    /**
     * When no total is stored, it writes -2 with the current time and marks both change flags, so
     * monitoring is always refreshed. Types 0, 1 and 2 turn on exactly one of the three reminder
     * switches and turn off the other two; any other type changes no switch. The result codes and
     * SMS details are cleared, and correction starts only for SIMs that are not offline.
     */
    private void saveTrafficCorrectionInfo() {
        mSimUserInfos[mSlotNum].setMiMobileOperatorModify(true);
        if (!mSimUserInfos[mSlotNum].isTotalDataUsageSetted()) {
            mSimUserInfos[mSlotNum].saveDataUsageTotal(-2L);
            mSimUserInfos[mSlotNum].saveDataUsageOverLimitStopNetworkTime(System.currentTimeMillis());
            mTrafficLimitChanged = true;
            mChanged = true;
        }
        mSimUserInfos[mSlotNum].saveBrand(mSelectType);
        Log.d(TAG, "saveTrafficCorrectionInfo: " + mSelectType);
        if (mSelectType == 0) {
            mSimUserInfos[mSlotNum].saveTrafficReminderSwitch(true);
            mSimUserInfos[mSlotNum].saveDailyTrafficReminderSwitch(false);
            mSimUserInfos[mSlotNum].saveInfiniteTrafficReminderSwitch(false);
        } else if (mSelectType == 1) {
            mSimUserInfos[mSlotNum].saveDailyTrafficReminderSwitch(true);
            mSimUserInfos[mSlotNum].saveTrafficReminderSwitch(false);
            mSimUserInfos[mSlotNum].saveInfiniteTrafficReminderSwitch(false);
        } else if (mSelectType == 2) {
            mSimUserInfos[mSlotNum].saveInfiniteTrafficReminderSwitch(true);
            mSimUserInfos[mSlotNum].saveDailyTrafficReminderSwitch(false);
            mSimUserInfos[mSlotNum].saveTrafficReminderSwitch(false);
        }
        mSimUserInfos[mSlotNum].setTrafficTcResultCode(0);
        mSimUserInfos[mSlotNum].setBillTcResultCode(0);
        mSimUserInfos[mSlotNum].setTrafficSmsDetail("");
        mSimUserInfos[mSlotNum].setBillSmsDetail("");
        try {
            // If both flags are set, updateTrafficStatusMonitor is called twice. If the first call
            // throws, mChanged is not cleared, because the reset sits inside the try.
            if (mChanged) {
                mTrafficManageBinder.updateTrafficStatusMonitor(mSlotNum);
                if (mSimUserInfos[mSlotNum].isDataUsageAutoCorrectionEffective()) {
                    mTrafficManageBinder.toggleDataUsageAutoCorrection(true, mSlotNum);
                }
                mSimUserInfos[mSlotNum].setTrafficTcResultCode(0);
                mSimUserInfos[mSlotNum].setBillTcResultCode(0);
                mSimUserInfos[mSlotNum].setTrafficSmsDetail("");
                mSimUserInfos[mSlotNum].setBillSmsDetail("");
            }
            if (mTrafficLimitChanged) {
                mTrafficManageBinder.updateTrafficStatusMonitor(mSlotNum);
            }
            mChanged = false;
        } catch (RemoteException e) {
            Log.i(TAG, "update failed onDestroy ", e);
        }
        if (!mSimUserInfos[mSlotNum].isOffline()) {
            startCorrection();
        }
    }

    private void setDailyWarningPreferenceValue(Long bytes) {
        this.dailyWarning.setText(FormatBytesUtil.formatBytes(this.mAppContext, bytes, 2));
    }

    private void setInfiniteWarningPreferenceValue(Long bytes) {
        this.InfiniteWarning.setText(FormatBytesUtil.formatBytes(this.mAppContext, bytes, 2));
    }

    private void setMonthTotalPreferenceValue(Long bytes) {
        this.monthPlanPreference.setText(FormatBytesUtil.formatBytes(this.mAppContext, bytes, 2));
    }

    /**
     * Formats the ratio as a locale percentage, e.g. 0.8f becomes "80%" in English locales.
     */
    private void setMonthWarningPreferenceValue(float ratio) {
        this.monthFixWarning.setText(NumberFormat.getPercentInstance().format((double) ratio));
    }

    /**
     * Offers the status-bar option only when the system setting is 0 or missing (the default is 0)
     * and no total is stored. The dialog's checkbox result is written back by
     * TrafficOptionDialogListener.
     */
    private void showPermanentNotificationStatusBar(Context context) {
        if (Settings.System.getInt(context.getContentResolver(), "status_bar_show_network_assistant", 0) == 0) {
            String title = context.getResources().getString(R.string.package_setting_guide_title);
            String message = context.getResources().getString(R.string.package_setting_guide_message);
            if (!mSimUserInfos[mSlotNum].isTotalDataUsageSetted()) {
                Activity activity = mActivity;
                new OptionTipDialog(activity, new TrafficOptionDialogListener(activity)).buildShowDialog(title, message);
            }
        }
    }

    /**
     * Skipped when the service is not connected; a RemoteException is logged and then ignored.
     */
    private void startCorrection() {
        if (mServiceConnected) {
            try {
                mTrafficManageBinder.startCorrection(false, mSlotNum, true, 1);
            } catch (RemoteException e) {
                Log.i(TAG, "stat Correction exception", e);
            }
        }
    }

    /**
     * A negative stored value means the field is unset, so its text and isSet flag stay as they
     * are; the warning ratio is always shown, whatever its value.
     */
    private void updatePreferenceValue() {
        if (mSimUserInfos[mSlotNum].getDataUsageTotal() >= 0L) {
            this.isSetNormalMonthTotal = true;
            setMonthTotalPreferenceValue(mSimUserInfos[mSlotNum].getDataUsageTotal());
        }
        if (mSimUserInfos[mSlotNum].getDailyWarning() >= 0L) {
            this.isSetDailyWarning = true;
            setDailyWarningPreferenceValue(mSimUserInfos[mSlotNum].getDailyWarning());
        }
        if (mSimUserInfos[mSlotNum].getNotLimitedWarning() >= 0L) {
            this.isSetInfiniteWarning = true;
            setInfiniteWarningPreferenceValue(mSimUserInfos[mSlotNum].getNotLimitedWarning());
        }
        setMonthWarningPreferenceValue(mSimUserInfos[mSlotNum].getDataUsageWarning());
    }

    /**
     * Offline SIMs need the value that matches the selected type: the total for 0, the daily
     * warning for 1, the unlimited warning for 2. For example, offline with type 1 and no daily
     * warning disables the button. Online, type 0 is always savable. A type outside 0 to 2
     * disables the button in both cases.
     */
    private void updateSaveBtn() {
        if (mServiceConnected) {
            SimUserInfo simUserInfo = mSimUserInfos[mSlotNum];
            if (simUserInfo != null) {
                if (simUserInfo.isOffline()) {
                    int selectType = this.mSelectType;
                    if ((selectType != 0 || !this.isSetNormalMonthTotal) && ((selectType != 1 || !this.isSetDailyWarning) && (selectType != 2 || !this.isSetInfiniteWarning))) {
                        this.saveBtn.setEnabled(false);
                        return;
                    }
                    this.saveBtn.setEnabled(true);
                    return;
                }
                // Online, the monthly plan can be saved without a total
                int selectType = this.mSelectType;
                if (selectType != 0 && ((selectType != 1 || !this.isSetDailyWarning) && (selectType != 2 || !this.isSetInfiniteWarning))) {
                    this.saveBtn.setEnabled(false);
                    return;
                }
                this.saveBtn.setEnabled(true);
            }
        }
    }

    /**
     * A brand outside 0 to 2 leaves the radios and mSelectType unchanged.
     */
    private void updateSelectBrand(int brand) {
        if (brand == 0) {
            this.monthPlanPanel.setChecked(true);
            this.mSelectType = 0;
        } else if (brand == 1) {
            this.dailyRent.setChecked(true);
            this.mSelectType = 1;
        } else if (brand == 2) {
            this.infiniteLimitPanel.setChecked(true);
            this.mSelectType = 2;
        }
    }

    /**
     * Each stored reminder type is turned into its position in reminderType, and that position
     * picks the label from mOverLimitReminderType that is passed to the daily and month-over
     * drop-downs; e.g. a stored type 1 gives label index 1.
     */
    private void updateSelectReminderType() {
        CollectionUtils.getIntArrayIndex(this.reminderType, this.mSimUserInfos[this.mSlotNum].getReminderType());
        CollectionUtils.getIntArrayIndex(this.reminderType, this.mSimUserInfos[this.mSlotNum].getInfiniteReminderType());
        int dailyReminderIndex = CollectionUtils.getIntArrayIndex(this.reminderType, this.mSimUserInfos[this.mSlotNum].getDailyReminderType());
        int monthOverReminderIndex = CollectionUtils.getIntArrayIndex(this.reminderType, this.mSimUserInfos[this.mSlotNum].getMonthOverReminderType());
        this.dailyReminder.I(this.mOverLimitReminderType[dailyReminderIndex]);
        this.MonthFixOverReminder.I(this.mOverLimitReminderType[monthOverReminderIndex]);
    }

    /**
     * initData passes true, so all three radios are checked and enabled before updateSelectBrand
     * applies the saved brand.
     */
    private void updateTrafficReminderPreference(boolean checkedAndEnabled) {
        this.infiniteLimitPanel.setChecked(checkedAndEnabled);
        this.dailyRent.setChecked(checkedAndEnabled);
        this.monthPlanPanel.setChecked(checkedAndEnabled);
        this.infiniteLimitPanel.setEnabled(checkedAndEnabled);
        this.monthPlanPanel.setEnabled(checkedAndEnabled);
        this.dailyRent.setEnabled(checkedAndEnabled);
    }

    public void checkAutoCorrectionSwitch(boolean isOn) {
        if (isOn && !mSimUserInfos[mSlotNum].isDataUsageAutoCorrectionOn()) {
            showTipsForAutoCorrection();
        }
    }

    @Override
    protected int getXmlPreference() {
        return R.xml.traffic_reminder_setting_xml_preference;
    }

    @Override
    protected void initCardStuff() {
        super.initCardStuff();
    }

    /**
     * Looks up each preference by the key in the XML layout, so the keys must match it. The three
     * plan radios start unchecked and report to onPreferenceChange, and the text items report
     * clicks to onPreferenceClick.
     */
    @Override
    protected void initPreferenceView() {
        this.dailyRent = (RadioButtonPreference) findPreference("preference_dependence_key_day_plan");
        this.dailyRent.setChecked(false);
        this.dailyRent.setOnPreferenceChangeListener(this);

        this.infiniteLimitPanel = (RadioButtonPreference) findPreference("preference_dependence_key_month_infinite");
        this.infiniteLimitPanel.setChecked(false);
        this.infiniteLimitPanel.setOnPreferenceChangeListener(this);

        this.monthPlanPanel = (RadioButtonPreference) findPreference("preference_dependence_key_month_plan");
        this.monthPlanPanel.setChecked(false);
        this.monthPlanPanel.setOnPreferenceChangeListener(this);

        this.monthPlanPreference = (TextPreference) findPreference("pref_key_month_plan");
        this.monthPlanPreference.setOnPreferenceClickListener(this);

        this.mTrafficReminderCategory = (PreferenceCategory) findPreference(PREF_KEY_PACKAGE_TYPE_CATEGORY);

        this.mInputDialog = new TrafficInputDialog(this.mActivity, this);

        this.InfiniteReminder = (TextPreference) findPreference("month_infinite_traffic_reminder_type");
        this.InfiniteReminder.setText(this.mAppContext.getResources().getStringArray(R.array.traffic_reminder_setting_over_limit_reminder_type)[0]);

        this.dailyReminder = (DropDownPreference) findPreference("daily_traffic_reminder_type");
        this.dailyReminder.setOnPreferenceChangeListener(this);

        this.monthFixWarning = (TextPreference) findPreference("month_data_usage_warning");
        this.monthFixWarning.setOnPreferenceClickListener(this);

        this.dailyWarning = (TextPreference) findPreference("daily_data_usage_warning");
        this.dailyWarning.setOnPreferenceClickListener(this);

        this.InfiniteWarning = (TextPreference) findPreference("month_infinite_data_usage_warning");
        this.InfiniteWarning.setOnPreferenceClickListener(this);

        this.MonthFixOverReminder = (DropDownPreference) findPreference("month_plan_over_package_traffic_reminder_type");
        this.MonthFixOverReminder.setOnPreferenceChangeListener(this);

        this.mOverLimitReminderType = this.mAppContext.getResources().getStringArray(R.array.traffic_reminder_setting_over_limit_reminder_type);

    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        addBtn();
    }

    /**
     * Any successful result from a launched activity counts as a change, so the next save
     * refreshes monitoring.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            this.mChanged = true;
        }
    }

    /**
     * Seeds actionMap before any dialog can answer; the -1 and 0 seeds are the "not entered"
     * values that onSaveClicked checks for.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.actionMap.put(Integer.valueOf(ACTION_FLAG_NORMAL_MONTH_TOTAL), Long.valueOf(-1));
        Long zero = 0L;
        this.actionMap.put(Integer.valueOf(ACTION_FLAG_NORMAL_MONTH_WARNING), zero);
        this.actionMap.put(Integer.valueOf(ACTION_FLAG_INFINITE_MONTH_WARNING), zero);
        this.actionMap.put(Integer.valueOf(ACTION_FLAG_DAILY_WARNING), zero);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.recyclerView = super.onCreateRecyclerView(layoutInflater, viewGroup, bundle);
        return this.recyclerView;
    }

    /**
     * Adds a tip button to the action bar that shows operator tips only while the service is
     * connected; initData hides it for oversea SIMs. The button is attached only when the bar is
     * the miuix ActionBar type.
     */
    @Override
    protected int onCustomizeActionBar(ActionBar actionBar) {
        this.mActionBarTipButton = new ImageView(this.mActivity);
        this.mActionBarTipButton.setContentDescription(this.mAppContext.getString(R.string.front_page_action_bar_tip_button_content_description));
        this.mActionBarTipButton.setBackgroundResource(R.drawable.front_page_customize_action_bar_background_resource);
        this.mActionBarTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TrafficReminderSettingFragment.this.mServiceConnected) {
                    new MessageDialog(TrafficReminderSettingFragment.this.mActivity).buildShowDialog(TrafficReminderSettingFragment.this.mActivity.getString(R.string.front_page_action_bar_tip_button_content_description), TextPrepareUtil.getOperatorTips(TrafficReminderSettingFragment.this.mActivity, TrafficReminderSettingFragment.this.mSimUserInfos[TrafficReminderSettingFragment.this.mSlotNum].getImsi(), TrafficReminderSettingFragment.this.mSlotNum));
                }
            }
        });
        if (actionBar instanceof miuix.appcompat.app.ActionBar) {
            ((miuix.appcompat.app.ActionBar) actionBar).setEndView(this.mActionBarTipButton);
        }
        return 0;
    }

    /**
     * Sends the analytics event with the switch, selected package type and last reminder type when
     * the screen is destroyed, whether or not the user saved.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        reportTrafficReminder();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A plan radio sets both the inherited mBrand and mSelectType to the same code. A drop-down
     * change finds the chosen value's position, maps it through reminderType and saves that type
     * at once. Every path refreshes the save button, marks the screen as changed and returns true,
     * so the preference keeps the new value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == this.dailyRent) {
            this.mBrand = 1;
            this.mSelectType = 1;
        } else if (preference == this.monthPlanPanel) {
            this.mBrand = 0;
            this.mSelectType = 0;
        } else if (preference == this.infiniteLimitPanel) {
            this.mBrand = 2;
            this.mSelectType = 2;
        } else if (preference == this.dailyReminder) {
            int reminderIndex = CollectionUtils.getArrayIndex(this.dailyReminder.v(), String.valueOf(newValue));
            onSelectReminderType(this.dailyReminder, this.reminderType[reminderIndex]);
            this.mSimUserInfos[this.mSlotNum].saveDailyReminderType(this.reminderType[reminderIndex]);
        } else if (preference != this.InfiniteReminder && preference == this.MonthFixOverReminder) {
            int reminderIndex = CollectionUtils.getArrayIndex(this.MonthFixOverReminder.v(), String.valueOf(newValue));
            onSelectReminderType(this.MonthFixOverReminder, this.reminderType[reminderIndex]);
            this.mSimUserInfos[this.mSlotNum].saveMonthOverReminderType(this.reminderType[reminderIndex]);
        }
        updateSaveBtn();
        this.mChanged = true;
        return true;
    }

    /**
     * Opens the dialog that matches the clicked item; input dialogs answer through
     * onTrafficUpdated with the code they were built with, and the seek bar answers through
     * onSeekBarChanged.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == this.monthPlanPreference) {
            this.mInputDialog.buildInputDialog(this.mActivity.getString(R.string.package_setting_guide_input_dialog_input_dialog), this.mActivity.getString(R.string.package_setting_guide_input_dialog_input_dialog_2), 1);
            this.mInputDialog.clearInputText();
        } else if (preference == this.monthFixWarning) {
            SeekBarDialog seekBarDialog = new SeekBarDialog(this.mActivity, this);
            seekBarDialog.buildDateDialog(this.mAppContext.getString(R.string.traffic_reminder_setting_seek_bar_dialog_date_dialog));
            try {
                long currentMonthTotalPackage = this.mTrafficManageBinder.getCurrentMonthTotalPackage(this.mSlotNum);
                float dataUsageWarning = this.mSimUserInfos[this.mSlotNum].getDataUsageWarning();
                // A negative package total from the service is shown as 0, e.g. -1 becomes 0.
                if (currentMonthTotalPackage < 0L) {
                    currentMonthTotalPackage = 0;
                }
                seekBarDialog.setData(currentMonthTotalPackage, dataUsageWarning);
            } catch (RemoteException e) {
                Log.i(TAG, "get current package", e);
            }
        } else if (preference == this.dailyWarning) {
            this.mInputDialog.buildInputDialog(getString(R.string.traffic_reminder_setting_input_dialog_input_dialog_2), getString(R.string.traffic_reminder_setting_input_dialog_input_dialog_3), ACTION_FLAG_DAILY_WARNING, this.mAppContext.getString(R.string.traffic_reminder_setting_input_dialog_input_dialog));
            this.mInputDialog.clearInputText();
        } else if (preference == this.InfiniteWarning) {
            this.mInputDialog.buildInputDialog(getString(R.string.traffic_reminder_setting_input_dialog_input_dialog_5), getString(R.string.traffic_reminder_setting_input_dialog_input_dialog_3), ACTION_FLAG_INFINITE_MONTH_WARNING, this.mAppContext.getString(R.string.traffic_reminder_setting_input_dialog_input_dialog_4));
            this.mInputDialog.clearInputText();
        }
        return true;
    }

    /**
     * Reloads the screen each time it becomes visible, which does nothing until the service has
     * connected.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onSeekBarChanged(float value) {
        setMonthWarningPreferenceValue(value);
        mSimUserInfos[mSlotNum].saveDataUsageWarning(value);
        mChanged = true;
    }

    /**
     * Changes the label only when connected, the type is not -1, and it differs from both stored
     * month-over and reminder types. Callers save the new type after this call, so the comparison
     * is with the previously stored values.
     */
    public void onSelectReminderType(DropDownPreference preference, int type) {
        if (mServiceConnected && mSimUserInfos[mSlotNum].getMonthOverReminderType() != type && mSimUserInfos[mSlotNum].getReminderType() != type && type != -1) {
            mTrafficReminderTypeSelected = type;
            preference.I(this.mOverLimitReminderType[CollectionUtils.getIntArrayIndex(this.reminderType, type)]);
        }
    }

    @Override
    protected int onSetTitle() {
        return TITLE_FILED;
    }

    /**
     * Queues the initData message and then posts the task that sets up the card and loads the
     * phone number; both run later on their loopers, not during this call.
     */
    @Override
    protected void onTrafficManageServiceConnected() {
        if (mServiceConnected) {
            mHandler.sendEmptyMessage(MSG_TRAFFIC_MANAGE_SERVICE_CONNECTED);
            postOnUiThread(new TrafficReminderServiceConnectedTask(this, this));
        }
    }

    /**
     * Every code is recorded in actionMap and marks the screen as changed, but only codes 1, 6 and
     * 5 update an isSet flag and the save button. Code 3 shows its value as formatted bytes, and
     * any other code is only stored.
     */
    @Override
    public void onTrafficUpdated(long value, int action) {
        this.actionMap.put(Integer.valueOf(action), Long.valueOf(value));
        if (action == ACTION_FLAG_NORMAL_MONTH_TOTAL) {
            showPermanentNotificationStatusBar(this.mActivity);
            this.monthPlanPreference.setText(FormatBytesUtil.formatBytes(this.mAppContext, value, 2));
            this.isSetNormalMonthTotal = true;
            updateSaveBtn();
        } else if (action == ACTION_FLAG_DAILY_WARNING) {
            this.dailyWarning.setText(FormatBytesUtil.formatBytes(this.mAppContext, value, 2));
            this.isSetDailyWarning = true;
            updateSaveBtn();
        } else if (action != ACTION_FLAG_NORMAL_MONTH_WARNING) {
            if (action == ACTION_FLAG_INFINITE_MONTH_WARNING) {
                this.InfiniteWarning.setText(FormatBytesUtil.formatBytes(this.mAppContext, value, 2));
                this.isSetInfiniteWarning = true;
                updateSaveBtn();
            }
        } else {
            this.monthFixWarning.setText(FormatBytesUtil.formatBytes(this.mAppContext, value, 2));
        }
        this.mChanged = true;
    }

    /**
     * Fills the message's format arguments with this slot's operator name and number.
     */
    public void showTips() {
        String title = getString(R.string.front_page_title);
        String operatorTips = getOperatorTips(this.mAppContext, this.mSlotNum, getString(R.string.front_page_message));
        new MessageDialog(this.mActivity).buildShowDialog(title, operatorTips);
    }

    /**
     * The positive button turns on auto correction for the slot; any other button disables save
     * and dismisses the dialog.
     */
    public void showTipsForAutoCorrection() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    TrafficReminderSettingFragment.this.mSimUserInfos[TrafficReminderSettingFragment.this.mSlotNum].toggleDataUsageAutoCorrection(true);
                } else {
                    TrafficReminderSettingFragment.this.saveBtn.setEnabled(false);
                    dialogInterface.dismiss();
                }
            }
        };
        CommonDialog commonDialog = new CommonDialog(this.mActivity, listener);
        commonDialog.setTitle(this.mActivity.getString(R.string.front_page_title));
        commonDialog.setMessage(this.mActivity.getString(R.string.traffic_reminder_setting_common_dialog_message));
        commonDialog.show();
    }

    /**
     * Holds the activity weakly so the dialog callback does not keep it alive. It writes 1 or 0 to
     * the status-bar setting and does nothing once the activity has been collected.
     */
    private static class TrafficOptionDialogListener implements OptionTipDialog.OptionDialogListener {
        private WeakReference<Activity> mActivityRef;

        public TrafficOptionDialogListener(Activity activity) {
            this.mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onOptionUpdated(boolean isOptionChecked) {
            Context context = this.mActivityRef.get();
            if (context != null) {
                Settings.System.putInt(context.getContentResolver(), "status_bar_show_network_assistant", isOptionChecked ? 1 : 0);
            }
        }
    }
}
