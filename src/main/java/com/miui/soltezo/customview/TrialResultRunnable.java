/*
 * Runs on the view's handler after a keyless trial request returns. It dismisses the loading
 * dialog and toasts success or failure with the trial day count. On success it stamps the receive
 * time, logs a tracking event, and then either shows a one-time trial guide or starts the user
 * voice change flow.
 */
package com.miui.soltezo.customview;

import trial.TrialPrefs;

import com.miui.gamebooster.customview.MapCallbackAdapter;
import voice.VoiceToast;

import com.miui.soltezo.utils.TouchPrefUtils.Tracker;
import com.miui.soltezo.utils.TurboUtils;
import com.miui.securitycenter.R;

import java.util.HashMap;
import java.util.Map;

public class TrialResultRunnable implements Runnable {

    final int result;
    final TrialRequestCallback owner;

    TrialResultRunnable(TrialRequestCallback owner, int result) {
        this.owner = owner;
        this.result = result;
    }

    /**
     * Ignores the data map and continues into the user voice change flow, the same step taken when
     * no guide is shown.
     */
    public void handleResult(Map data) {
        owner.owner.startVoiceChangeFromUser();
    }

    @Override
    public void run() {
        VoiceDialogHelper.getInstance().dismissLoading();
        if (result == 0) {
            TurboUtils.setTrialReceiveTime(System.currentTimeMillis());

            Map value = new HashMap();
            value.put("voice_experience_card_dialog_click", String.valueOf(owner.owner.trialDays));
            Tracker.trackEventWithParams("voice_experience_card_receive", value);

            VoiceToast.getInstance().showToastText(owner.owner,
            owner.owner.getContext().getResources().getQuantityString(
                    R.plurals.voice_changer_open_trial_days, owner.owner.trialDays, owner.owner.trialDays));

            // The guide flag is cleared right after the guide is shown, so later successes skip it
            // and start the voice change directly.
            if (TrialPrefs.shouldShowTrialGuide()) {
                VoiceDialogHelper.getInstance().showTrialGuide(owner.owner, new MapCallbackAdapter(this));
                TrialPrefs.setShowTrialGuide(false);
            } else {
                owner.owner.startVoiceChangeFromUser();
            }
        } else {
            VoiceToast.getInstance().showToastText(owner.owner,
                            owner.owner.getContext().getResources().getQuantityString(
                                    R.plurals.voice_changer_open_trial_failed, owner.owner.trialDays, owner.owner.trialDays));
        }
    }
}
