/*
 * Listens to the voice change manager for trial and user status updates and applies them to the
 * owning view. Trial tips store the day count and key on the view. With a positive day count they
 * also log a show event and update the status text, and when a trial is available they log a click
 * event and post a refresh runnable. Every update ends with postRefresh, which stops the loading
 * indicator in primary mode.
 */
package com.miui.soltezo.customview;

import android.util.Log;

import com.miui.gamebooster.customview.RefreshRunnable;

import voice.VoiceChangeManager;

import com.miui.gamebooster.service.MiuiVoiceChangeCallback;
import com.miui.soltezo.utils.TouchPrefUtils.Tracker;
import com.miui.soltezo.voicechanger.model.VoiceTipsModel;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.HashMap;
import java.util.Map;

public class TrialStatusCallback extends MiuiVoiceChangeCallback {

    final VoiceChangerView owner;

    TrialStatusCallback(VoiceChangerView voiceChangerView) {
        this.owner = voiceChangerView;
    }

    public void showTrialDialogFromStatus() {
        owner.showTrialDialog(String.format(owner.getContext().getResources().getString(R.string.voice_changer_trial_dialog_title), owner.trialDays), true);
    }

    @Override
    public void onVoiceTips(int days, String key, VoiceTipsModel model) {
        Log.i(VoiceChangerView.TAG, "onTrialChange is running");
        // The click handling reads these fields later, and requestTrial takes the keyed path when
        // the key is non-empty.
        owner.trialDays = days;
        owner.trialKey = key;
        // With zero or negative days the events and status text are skipped, but the refresh and
        // tips update still run.
        if (owner.trialDays > 0) {
            Map value = new HashMap();
            value.put("voice_experience_card_days", String.valueOf(owner.trialDays));
            Tracker.trackEventWithParams("voice_experience_card_show", value);

            owner.updateStatus(Application.getAppResources().getQuantityString(R.plurals.bd_voice_changer_validity, days, days));
            if (VoiceChangeManager.getInstance().isTrialAvailable()) {
                Map value1 = new HashMap();
                value1.put("voice_experience_card_days", String.valueOf(owner.trialDays));
                Tracker.trackEventWithParams("voice_experience_card_click", value1);

                owner.handler.post(new RefreshRunnable(this));
            }
        }
        owner.postRefresh();
        owner.updateVoiceTips(model);
    }

    @Override
    public void onServiceAvaliable(int voiceNumber) {
        owner.postRefresh();
    }

    @Override
    public void onUserInfoRefresh() {
        Log.i(VoiceChangerView.TAG, "onUserInfoRefresh is running");
        owner.postRefresh();
        owner.saveCurrentVoice();
    }

    @Override
    public void onUserStatusRefresh(int voiceNumber) {
        Log.i(VoiceChangerView.TAG, "onUserStatusRefresh is running" + voiceNumber);
        owner.postRefresh();
        owner.saveCurrentVoice();
    }
}
