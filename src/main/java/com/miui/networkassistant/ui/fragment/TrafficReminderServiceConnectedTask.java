/*
 * Runs on the UI thread after the traffic service connects: it initialises the fragment's card
 * state and province and operator maps, then, only when the current slot's SimUserInfo has no
 * phone number, asks TelephonyUtil for it on a main-looper Handler with a PhoneNumberCallback
 * wrapping this task; forwardPhoneNumberLoaded stores the number that comes back.
 */
package com.miui.networkassistant.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.miui.networkassistant.utils.TelephonyUtil;

import app.ui.task.UiThreadTask;

class TrafficReminderServiceConnectedTask extends UiThreadTask {

    final TrafficReminderSettingFragment fragment;


    TrafficReminderServiceConnectedTask(TrafficReminderSettingFragment outer, Fragment host) {
        super(host);
        this.fragment = outer;

    }


    // Entry point used by PhoneNumberCallback.
    static void forwardPhoneNumberLoaded(TrafficReminderServiceConnectedTask task, String phoneNumber) {
        task.onPhoneNumberLoaded(phoneNumber);
    }

    private void onPhoneNumberLoaded(String arg1) {
        // The slot index is read when the number arrives, not when it was requested, so the number
        // goes to whichever slot is current at that moment.
        this.fragment.mSimUserInfos[this.fragment.mSlotNum].setPhoneNumber(arg1);
    }

    @Override
    public void runOnUiThread() {
        fragment.initCardStuff();
        fragment.getProvinceMap();
        fragment.getOperatorMap();
        if (TextUtils.isEmpty(fragment.mSimUserInfos[fragment.mSlotNum].getPhoneNumber())) {
            TelephonyUtil.getPhoneNumber(fragment.mAppContext, fragment.mSlotNum, new Handler(Looper.getMainLooper()), new PhoneNumberCallback(this));
        }

    }
}
