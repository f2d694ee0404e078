/*
 * Receives the result of a trial request made without a key and hands it on to the view.
 */
package com.miui.soltezo.customview;

import android.util.Log;

import com.miui.gamebooster.service.MiuiVoiceChangeCallback;

class TrialRequestCallback extends MiuiVoiceChangeCallback {

    final VoiceChangerView owner;

    TrialRequestCallback(VoiceChangerView voiceChangerView) {
        this.owner = voiceChangerView;
    }

    @Override
    public void onRequestTrialResult(int moudle) {
        Log.e("VoiceChangerChildView", "requestTrial  " + moudle);
        // Posting defers all UI work to the thread that owns the view's handler.
        owner.handler.post(new TrialResultRunnable(this, moudle));
    }
}
