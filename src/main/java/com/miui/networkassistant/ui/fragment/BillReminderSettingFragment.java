/*
 * Shows and stores the bill reminder count for one SIM slot. Once the traffic service connects,
 * initData runs on the UI thread and shows the label for the stored count. Picking a label in the
 * drop-down goes through onPreferenceChange to onSelectReminderCount, which saves the matching
 * value to the slot's SimUserInfo. On pause it saves the reminder switch and may start a data
 * usage correction through the service binder. On destroy it records an analytics event with the
 * last count.
 */
package com.miui.networkassistant.ui.fragment;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.miui.networkassistant.config.SimUserInfo;
import com.miui.networkassistant.ui.base.TrafficRelatedPreFragment;
import com.miui.networkassistant.utils.AnalyticsHelper;
import com.miui.networkassistant.utils.CollectionUtils;
import com.miui.networkassistant.utils.TelephonyUtil;

import java.util.HashMap;
import java.util.Map;

import miuix.appcompat.app.AppCompatActivity;
import miuix.preference.DropDownPreference;
import miuix.preference.TextPreference;
import melveNo.AiGuardSettings;
import app.ui.task.UiThreadTask;
import com.miui.securitycenter.R;

public class BillReminderSettingFragment extends TrafficRelatedPreFragment implements Preference.OnPreferenceChangeListener {
    private static final String PREF_KEY_REMINDER_COUNT = "pref_key_reminder_count";

    private static final String PREF_KEY_REMINDER_TYPE = "pref_key_reminder_type";

    private static final String PREF_KEY_REPEAT_TYPE = "pref_key_repeat_type";

    private static final String TAG = "BillReminderSettingFragment";
    private DropDownPreference mReminderCount;

    /**
     * Labels for the drop-down, filled in initPreferenceView; the label at position i belongs to
     * countType[i].
     */
    private String[] mReminderCountType;

    private TextPreference mReminderType;

    private TextPreference mRepeatType;

    /**
     * Last count chosen or loaded; reportBillReminder sends it when the fragment is destroyed.
     */
    private int mReminderCountSelected;

    public boolean mIsSwitchOn = true;

    // 提醒次数选项对应的取值
    private int[] countType = new int[]{ 0, 1, 2, 3, 4, 5 };

    public BillReminderSettingFragment() {
        super();
        // Six slots, one for each entry in countType.
        mReminderCountType = new String[6];
    }

    private void initData() {
        // Slot data comes from the traffic service, so nothing is shown until it connects;
        // onTrafficManageServiceConnected runs this once the service is up.
        if (!mServiceConnected) {
            return;
        }
        int reminderCount = mSimUserInfos[mSlotNum].getReminderCount();
        mReminderCountSelected = reminderCount;
        // The stored value is turned into a position in countType to pick its label; for example,
        // a stored 3 gives position 3, whose label was formatted with 50.
        int count = CollectionUtils.getIntArrayIndex(countType, reminderCount);
        mReminderCount.I(mReminderCountType[count]);

        FragmentActivity activity = getActivity();
        // The subtitle shows the slot's phone number, and only when the host is a miuix
        // AppCompatActivity that has an action bar.
        if ((activity instanceof AppCompatActivity)) {
            ActionBar ab = ((AppCompatActivity) activity).getAppCompatActionBar();
            if (ab != null) {
                ab.setSubtitle(TelephonyUtil
                        .getDisplayPhoneNumber(mAppContext, mSlotNum));
            }
        }
    }

    private void reportBillReminder() {
        Map<String, String> statParams = new HashMap<String, String>();
        statParams.put("bill_reminder_switch", String.valueOf(mIsSwitchOn));
        statParams.put("bill_reminder_count", String.valueOf(mReminderCountSelected));
        AnalyticsHelper.recordCountEvent("bill_reminder", statParams);
    }

    private void saveTrafficCorrectionInfo() {
        // Returns early unless AiGuardSettings reports support and the service is connected, so in
        // those cases nothing is saved or started.
        if (!AiGuardSettings.isSupported()) {
            return;
        }

        if (!mServiceConnected) {
            return;
        }
        SimUserInfo simUserInfo = mSimUserInfos[mSlotNum];
        // The switch is always saved as on, and then the slot's current auto-correction flag is
        // pushed to the service; a remote failure is only logged and does not stop the steps
        // below.
        simUserInfo.saveBillReminderSwitch(true);
        try {
            mTrafficManageBinder
                    .toggleDataUsageAutoCorrection(simUserInfo.isDataUsageAutoCorrectionOn(), mSlotNum);
        } catch (RemoteException e) {
            Log.e(TAG, "toggleDataUsageAutoCorrection", e);
        }
        int simBrand = mSimUserInfos[mSlotNum].getBrand();
        // Correction starts only for a SIM that is not offline and whose brand value is 0 or 2.
        if (!mSimUserInfos[mSlotNum].isOffline()) {
            if (simBrand == 0 || simBrand == 2) {
                startCorrection();
            }
        }
    }

    private void startCorrection() {
        if (mServiceConnected) {
            try {
                // A failed remote call is logged and otherwise ignored.
                mTrafficManageBinder.startCorrection(false, mSlotNum, true, 2);
            } catch (RemoteException e) {
                Log.i(TAG, "stat Correction exception", e);
            }
        }
    }

    @Override
    protected int getXmlPreference() {
        return R.xml.bill_reminder_setting_xml_preference;
    }

    @Override
    protected void initPreferenceView() {
        // Each label formats the same string resource with a different number, so the number a
        // user sees is not the value stored for that position.
        mReminderCountType[0] = String.format(getString(R.string.bill_reminder_setting_reminder_count_type_0), 0);
        mReminderCountType[1] = String.format(getString(R.string.bill_reminder_setting_reminder_count_type_0), 10);
        mReminderCountType[2] = String.format(getString(R.string.bill_reminder_setting_reminder_count_type_0), 30);
        mReminderCountType[3] = String.format(getString(R.string.bill_reminder_setting_reminder_count_type_0), 50);
        mReminderCountType[4] = String.format(getString(R.string.bill_reminder_setting_reminder_count_type_0), 80);
        mReminderCountType[5] = String.format(getString(R.string.bill_reminder_setting_reminder_count_type_0), 100);
        mReminderCount = (DropDownPreference) findPreference(PREF_KEY_REMINDER_COUNT);
        mReminderCount.C(mReminderCountType);
        mReminderCount.F(mReminderCountType);
        // Selections reach onPreferenceChange through this listener.
        mReminderCount.setOnPreferenceChangeListener(this);
        mReminderType = (TextPreference) findPreference(PREF_KEY_REMINDER_TYPE);
        mRepeatType = (TextPreference) findPreference(PREF_KEY_REPEAT_TYPE);
        mRepeatType.setText(R.string.bill_reminder_setting_repeat_type_text);
        mReminderType.setText(R.string.bill_reminder_setting_reminder_type_text);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int onCustomizeActionBar(ActionBar actionBar) {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reported after super.onDestroy, with whichever count was last selected or loaded.
        reportBillReminder();
    }

    @Override
    public void onPause() {
        // Saving runs on every pause, before super.onPause.
        saveTrafficCorrectionInfo();
        super.onPause();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == mReminderCount) {
            // The new value's string is located by position and that position is mapped through
            // countType, so the saved value is the position and not the number in the label.
            int index = CollectionUtils.getArrayIndex(mReminderCount.v(), String.valueOf(newValue));
            onSelectReminderCount(countType[index]);
        }
        // The change is always accepted.
        return true;
    }

    public void onSelectReminderCount(int reminderCount) {
        // Writes only when the service is connected, the value is not -1 and it differs from what
        // the slot already stores, so choosing the current count again saves nothing.
        if (mServiceConnected && mSimUserInfos[mSlotNum].getReminderCount() != reminderCount
                && reminderCount != -1) {
            mReminderCountSelected = reminderCount;
            int count = CollectionUtils.getIntArrayIndex(countType, reminderCount);
            mReminderCount.I(mReminderCountType[count]);
            mSimUserInfos[mSlotNum].saveReminderCount(reminderCount);
        }
    }

    @Override
    protected int onSetTitle() {
        return R.string.bill_reminder_setting_set_title;
    }

    @Override
    protected void onTrafficManageServiceConnected() {
        // The connection callback posts initData to the UI thread, because initData updates
        // preferences and the action bar.
        postOnUiThread(new UiThreadTask(this) {

            @Override
            public void runOnUiThread() {
                initData();
            }
        });
    }
}
