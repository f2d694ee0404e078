/*
 * Handles the reply to a trial request made with a stored key. It clears the key at once, then on
 * the view's handler dismisses the loading dialog and shows a success or failure toast with the
 * day count. On success it records the receive time and goes straight into the user voice change
 * flow.
 */
package com.miui.soltezo.customview;

import voice.VoiceToast;

import com.miui.gamebooster.service.MiuiVoiceChangeCallback;
import com.miui.soltezo.utils.TurboUtils;
import com.miui.securitycenter.R;

class TrialResultCallback extends MiuiVoiceChangeCallback {

    final VoiceChangerView owner;

    TrialResultCallback(VoiceChangerView voiceChangerView) {
        this.owner = voiceChangerView;
    }

    @Override
    public void onRequestTrialResult(int result) {
        // requestTrial uses the keyless request from now on, unless a new key arrives through the
        // status callback.
        owner.trialKey = null;
        owner.handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        VoiceDialogHelper.getInstance().dismissLoading();
                        // Only a result of 0 counts as success; any other value shows the failure
                        // toast.
                        if (result == 0) {
                            TurboUtils.setTrialReceiveTime(System.currentTimeMillis());
                            VoiceToast.getInstance().showToastText(owner,
                                            owner.getContext().getResources().getQuantityString(
                                                    R.plurals.voice_changer_open_trial_days, owner.trialDays, owner.trialDays));
                            owner.startVoiceChangeFromUser();
                        } else {
                            VoiceToast.getInstance().showToastText(owner,
                                            owner.getContext().getResources().getQuantityString(
                                                    R.plurals.voice_changer_open_trial_failed, owner.trialDays, owner.trialDays));
                        }
                    }
                });
    }
}
