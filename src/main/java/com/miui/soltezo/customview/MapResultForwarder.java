/*
 * Receives a map result through the DialogManager result callback and passes it unchanged to
 * reportReviewClick on the held VoiceChangerView.
 */
package com.miui.soltezo.customview;

import java.util.Map;
import com.miui.gamebooster.customview.DialogManager;

public final class MapResultForwarder implements DialogManager.ResultCallback {
    public final VoiceChangerView outer;

    public MapResultForwarder(VoiceChangerView outer) {
        this.outer = outer;
    }

    @Override
    public final void onResult(Map map) {
        outer.reportReviewClick(map);
    }
}
