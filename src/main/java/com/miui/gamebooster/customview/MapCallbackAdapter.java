package com.miui.gamebooster.customview;

import java.util.Map;
import com.miui.soltezo.customview.VoiceChangerView;

/**
 * Adapts DialogManager.ResultCallback by passing the result map to
 * TrialResultRunnable.handleResult.
 */
public final class MapCallbackAdapter implements DialogManager.ResultCallback {
    public final VoiceChangerView.TrialRequestCallback.TrialResultRunnable runnable;

    public MapCallbackAdapter(VoiceChangerView.TrialRequestCallback.TrialResultRunnable runnable) {
        this.runnable = runnable;
    }

    @Override // com.miui.gamebooster.customview.DialogManager.ResultCallback
    public final void onResult(Map map) {
        this.runnable.handleResult(map);
    }
}
