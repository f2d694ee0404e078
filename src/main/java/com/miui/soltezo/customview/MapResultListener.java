/*
 * Receives a map result through the DialogManager result callback and passes it unchanged to
 * reportTrialClick on the held VoiceChangerView.
 */
package com.miui.soltezo.customview;

import java.util.Map;
import com.miui.gamebooster.customview.DialogManager;

public final class MapResultListener implements DialogManager.ResultCallback {
    public final VoiceChangerView outer;

    public MapResultListener(VoiceChangerView outer) {
        this.outer = outer;
    }

    @Override
    public final void onResult(Map map) {
        outer.reportTrialClick(map);
    }
}
