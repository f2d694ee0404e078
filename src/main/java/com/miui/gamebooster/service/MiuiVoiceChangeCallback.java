/*
 * Implements the voice-change callback binder stub with every method left empty, so any result
 * delivered through it is received and ignored and no state is kept.
 */
package com.miui.gamebooster.service;

import com.miui.soltezo.voicechanger.model.VoiceTipsModel;
import com.miui.networkassistant.vpn.miui.IMiuiVoiceChangeCallback;

public class MiuiVoiceChangeCallback extends IMiuiVoiceChangeCallback.Stub {
    @Override
    public void onQueryTrialStateResult(int i2, int i3) {
    }

    @Override
    public void onQueryTwiceTrialStateResult(int i2, String str, int i3) {
    }

    @Override
    public void onRequestTrialResult(int i2) {
    }

    @Override
    public void onServiceAvaliable(int i2) {
    }

    @Override
    public void onUserInfoRefresh() {
    }

    @Override
    public void onUserStatusRefresh(int i2) {
    }

    public void onVoiceTips(int i2, String str, VoiceTipsModel voiceTipsModel) {
    }

    @Override
    public void onWebPageDismiss() {
    }
}
