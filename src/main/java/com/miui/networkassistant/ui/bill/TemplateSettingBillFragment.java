/*
 * Backs a preference screen where the user sets the SMS number and content used for bill
 * correction on one SIM slot, with a switch that enables the two fields. When the traffic service
 * connects and the slot's binder and SIM info exist, a message on mHandler runs initData. initData
 * applies the stored switch state and fills the two text preferences from stored values, or from
 * the first bill instruction entry when those are empty. Dialog input reaches the fields through
 * mTextInputDialogListener, the switch writes its state at once, and onDestroy saves the four SMS
 * fields.
 */
package com.miui.networkassistant.ui.bill;

import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.Preference.OnPreferenceChangeListener;
import androidx.preference.Preference.OnPreferenceClickListener;
import androidx.preference.TwoStatePreference;

import com.miui.networkassistant.ui.base.TrafficRelatedPreFragment;
import com.miui.networkassistant.ui.dialog.TextInputDialog;
import com.miui.networkassistant.utils.TextPrepareUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import miuix.preference.TextPreference;
import com.miui.securitycenter.R;

public class TemplateSettingBillFragment extends TrafficRelatedPreFragment implements OnPreferenceChangeListener,
        OnPreferenceClickListener {
    private static final String PREF_BILL_CORRECTION_CUSTOM = "bill_custom";
    private static final String PREF_BILL_CORRECTION_SETTING_SWITCH = "pref_bill_correction_setting_switch";
    private static final String PREF_BILL_CORRECTION_SMS_CONTENT = "pref_bill_correction_sms_content";
    private static final String PREF_BILL_CORRECTION_SMS_NUMBER = "pref_bill_correction_sms_number";
    /**
     * Action codes passed to TextInputDialog.buildInputDialog and handed back to onTextSetted to
     * choose which field to fill. ACTION_SMS_NUM and ACTION_SMS_CONTENT also serve as the
     * instruction request types 1 and 2 in saveCustomizedData.
     */
    private static final int ACTION_BILL_SMS_CONTENT = 4;
    private static final int ACTION_BILL_SMS_NUM = 3;
    private static final int ACTION_SMS_CONTENT = 2;
    private static final int ACTION_SMS_NUM = 1;
    private static final int MSG_TRAFFIC_MANAGE_SERVICE_CONNECTED = 1;
    private static final int TITLE_FILED = R.string.traffic_corn_setting_bill_correction_title;
    private static final String TAG = "TemplateSettingBillFragment";
    private CheckBoxPreference mBillCustomizeTemplateSwitch;
    private TextPreference mBillSmsNumberSetting;
    private TextPreference mBillSmsContentSetting;
    private TextInputDialog mInputDialog;
    private TextInputDialog mBillInputDialog;
    /**
     * Plain and bill SMS values edited on this screen. They start from the SIM info in
     * initInstruction and are written back in saveCustomizedData.
     */
    private String mSmsContent;
    private String mSmsNum;
    private boolean mBillCustomizedSms;
    private String mBillSmsContent;
    private String mBillSmsNum;
    /**
     * The handler is built with no looper argument, so it uses the looper of the thread that
     * creates the fragment. initData therefore runs there rather than inside the service callback.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_TRAFFIC_MANAGE_SERVICE_CONNECTED:
                    initData();
                    break;
            }

        };
    };
    private TextInputDialog.TextInputDialogListener mTextInputDialogListener = new TextInputDialog.TextInputDialogListener() {

        // Actions 1 and 2 only update fields. Actions 3 and 4 also refresh the matching preference
        // text, so the screen shows the new value at once.
        public void onTextSetted(String value, int action) {
            switch (action) {
                case ACTION_SMS_NUM:
                    mSmsNum = value;
                    break;
                case ACTION_SMS_CONTENT:
                    mSmsContent = value;
                    break;
                case ACTION_BILL_SMS_NUM:
                    mBillSmsNum = value;
                    mBillSmsNumberSetting.setText(value);
                    break;
                case ACTION_BILL_SMS_CONTENT:
                    mBillSmsContent = value;
                    mBillSmsContentSetting.setText(value);
                    break;
            }
        }

    };

    // Instruction keys look like "<number>#...", values like "<content>#...".
    private void getDefaultSms(Map<String, String> infoMap, String number, String smsContent, int requestType) {
        // Only the first entry the iterator yields is read. For example, key "123#x" gives number
        // "123", while a key with no "#", or one that starts with "#", leaves the number empty.
        // Value "abc#def" gives content "abc", and a value without "#" is used whole. With a null
        // or empty map the fields are left as they are.
        if (infoMap != null && infoMap.size() > 0) {
            Iterator<Entry<String, String>> iterator = infoMap.entrySet().iterator();
            Entry<String, String> entry = iterator.next();
            if (TextUtils.isEmpty(number)) {
                String key = entry.getKey();
                int index = key.indexOf("#");
                if (index > 0) {
                    number = key.substring(0, index);
                    if (TextUtils.isEmpty(number)) {
                        number = TextPrepareUtil.getOperatorNumber(mAppContext, mSlotNum);
                    }
                }
            }

            if (TextUtils.isEmpty(smsContent)) {
                String value = entry.getValue();
                smsContent = value.split("#")[0];
            }

            // The parameters are local copies, so the derived values reach the instance only
            // through these assignments. Request type 0 targets the plain fields and any other
            // value targets the bill fields.
            if (requestType == 0) {
                mSmsNum = number;
                mSmsContent = smsContent;
            } else {
                mBillSmsNum = number;
                mBillSmsContent = smsContent;
            }
        }
    }

    private void initData() {
        // mServiceConnected is inherited. onTrafficManageServiceConnected posts the message only
        // when the slot's binder and SIM info are non-null, so the array reads below rely on that
        // check.
        if (!mServiceConnected) {
            return;
        }
        boolean billCustomizedSms = mSimUserInfos[mSlotNum].isBillCustomizedSms();
        ((TwoStatePreference) mBillCustomizeTemplateSwitch).setChecked(billCustomizedSms);
        setBillCustomizedSmsEnable(billCustomizedSms);
        initInstruction();
    }

    private void initInstruction() {
        // Stored values are copied into the fields first, so later dialog edits and the save in
        // onDestroy start from them.
        mSmsNum = mSimUserInfos[mSlotNum].getCustomizedSmsNum();
        mSmsContent = mSimUserInfos[mSlotNum].getCustomizedSmsContent();
        mBillSmsNum = mSimUserInfos[mSlotNum].getBillCustomizedSmsNum();
        mBillSmsContent = mSimUserInfos[mSlotNum].getBillCustomizedSmsContent();
        Map<String, String> billInstructionMap = null;
        try {
            mTrafficCornBinders[mSlotNum].getInstructions(1);
            billInstructionMap = mTrafficCornBinders[mSlotNum].getInstructions(2);
        } catch (RemoteException e) {
            Log.i(TAG, "get instructions failed", e);
        }
        initInstructionByType(billInstructionMap, mBillSmsNum, mBillSmsContent, mBillSmsContentSetting,
                mBillSmsNumberSetting);
    }

    /**
     * Uses the same first-entry derivation as getDefaultSms, but the result goes only to the two
     * preferences. The fields keep any empty stored values until saveCustomizedData fills and
     * saves them.
     */
    private void initInstructionByType(Map<String, String> infoMap, String number, String smsContent,
            TextPreference contentSetting, TextPreference numberSetting) {
        if (infoMap != null && infoMap.size() > 0) {
            Iterator<Entry<String, String>> iterator = infoMap.entrySet().iterator();
            Entry<String, String> entry = iterator.next();
            if (TextUtils.isEmpty(number)) {
                String key = entry.getKey();
                int index = key.indexOf("#");
                if (index > 0) {
                    number = key.substring(0, index);
                    if (TextUtils.isEmpty(number)) {
                        number = TextPrepareUtil.getOperatorNumber(mAppContext, mSlotNum);
                    }
                }
            }

            if (TextUtils.isEmpty(smsContent)) {
                String value = entry.getValue();
                smsContent = value.split("#")[0];
            }
        }

        // This runs even when the map is null or empty, so the preferences always show either the
        // stored values or the derived ones.
        contentSetting.setText(smsContent);
        numberSetting.setText(number);
    }

    /**
     * Writes all four values for this slot once its binder and SIM info exist. Empty fields are
     * first filled from the first instruction entry, and if the binder call fails the fields are
     * saved as they are.
     */
    private void saveCustomizedData() {
        // Returns without saving anything when the slot's binder or SIM info is missing.
        if (mTrafficCornBinders[mSlotNum] == null || mSimUserInfos[mSlotNum] == null) {
            return;
        }
        Map<String, String> instructionMap = null;
        Map<String, String> billInstructionMap = null;
        try {
            instructionMap = mTrafficCornBinders[mSlotNum].getInstructions(ACTION_SMS_NUM);
            billInstructionMap = mTrafficCornBinders[mSlotNum].getInstructions(ACTION_SMS_CONTENT);
        } catch (RemoteException e) {
            Log.i(TAG, "get instructions failed", e);
        }
        // Defaults must be filled in before the four saves, so that empty fields are stored with
        // the derived values.
        getDefaultSms(instructionMap, mSmsNum, mSmsContent, 0);
        getDefaultSms(billInstructionMap, mBillSmsNum, mBillSmsContent, 1);
        mSimUserInfos[mSlotNum].saveCustomizedSmsNum(mSmsNum);
        mSimUserInfos[mSlotNum].saveCustomizedSmsContent(mSmsContent);
        mSimUserInfos[mSlotNum].saveBillCustomizedSmsNum(mBillSmsNum);
        mSimUserInfos[mSlotNum].saveBillCustomizedSmsContent(mBillSmsContent);
    }

    private void setBillCustomizedSmsEnable(boolean enable) {
        mBillSmsContentSetting.setEnabled(enable);
        mBillSmsNumberSetting.setEnabled(enable);
    }

    protected int getXmlPreference() {
        return R.xml.pref_bill_correction;
    }

    protected void initPreferenceView() {
        Preference prefCustom = findPreference(PREF_BILL_CORRECTION_CUSTOM);
        // The title is taken from the second entry of the string array.
        prefCustom.setTitle(getResources().getStringArray(R.array.traffic_bill_entries_values)[1]);
        mBillCustomizeTemplateSwitch = ((CheckBoxPreference) findPreference(PREF_BILL_CORRECTION_SETTING_SWITCH));
        // Only the switch gets the change listener, so onPreferenceChange always receives the
        // switch. The two text preferences get click listeners instead.
        mBillCustomizeTemplateSwitch.setOnPreferenceChangeListener(this);
        mBillSmsNumberSetting = ((TextPreference) findPreference(PREF_BILL_CORRECTION_SMS_NUMBER));
        mBillSmsContentSetting = ((TextPreference) findPreference(PREF_BILL_CORRECTION_SMS_CONTENT));
        mBillSmsNumberSetting.setOnPreferenceClickListener(this);
        mBillSmsContentSetting.setOnPreferenceClickListener(this);
        // Both dialogs share one listener. The action code passed to buildInputDialog tells which
        // field the result belongs to.
        mInputDialog = new TextInputDialog(this.mActivity, mTextInputDialogListener);
        mBillInputDialog = new TextInputDialog(this.mActivity, mTextInputDialogListener);
    }

    protected int onSetTitle() {
        return TITLE_FILED;
    };

    protected int onCustomizeActionBar(ActionBar actionBar) {
        return 0;
    }

    protected void onTrafficManageServiceConnected() {
        // Posting through mHandler instead of calling initData directly moves the work onto the
        // handler's thread.
        if (mTrafficCornBinders[mSlotNum] != null && mSimUserInfos[mSlotNum] != null) {
            mHandler.sendEmptyMessage(MSG_TRAFFIC_MANAGE_SERVICE_CONNECTED);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Saving after super.onDestroy stores whatever the dialogs and derived defaults produced
        // while this screen was open.
        saveCustomizedData();
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast holds because the switch is the one preference registered for changes, and a
        // CheckBoxPreference passes a Boolean.
        boolean check = (Boolean) newValue;
        if (preference == mBillCustomizeTemplateSwitch) {
            mBillCustomizedSms = check;
            // The new state is stored at once, unlike the SMS text, which waits for onDestroy.
            mSimUserInfos[mSlotNum].toggleBillCustomizedSms(mBillCustomizedSms);
            setBillCustomizedSmsEnable(mBillCustomizedSms);
        }

        // Returning true lets the preference keep its new checked state.
        return true;
    }

    public boolean onPreferenceClick(Preference preference) {
        if (preference == mBillSmsNumberSetting) {
            // The number preference uses mBillInputDialog with the number flag on, and the content
            // preference uses mInputDialog with it off. Both report ACTION_BILL_* codes, so
            // onTextSetted updates the bill fields and their preference text.
            mBillInputDialog.setNumberText(true);
            mBillInputDialog.buildInputDialog(R.string.traffic_corn_setting_sms_number_title,
                    R.string.traffic_corn_setting_sms_number_summary, ACTION_BILL_SMS_NUM);
        } else if (preference == mBillSmsContentSetting) {
            mInputDialog.setNumberText(false);
            mInputDialog.buildInputDialog(R.string.traffic_corn_setting_sms_content_title,
                    R.string.traffic_corn_setting_sms_content_summary, ACTION_BILL_SMS_CONTENT);
        }
        return true;
    }
}
