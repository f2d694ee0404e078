/*
 * Adapts a TrialResultRunnable to DialogManager.ResultCallback: each map delivered to onResult
 * goes unchanged to the runnable's handleResult.
 */
package com.miui.gamebooster.customview;

import java.util.Map;
import com.miui.soltezo.customview.TrialResultRunnable;

public final class MapCallbackAdapter implements DialogManager.ResultCallback {
    public final TrialResultRunnable runnable;

    public MapCallbackAdapter(TrialResultRunnable runnable) {
        this.runnable = runnable;
    }

    @Override // com.miui.gamebooster.customview.DialogManager.ResultCallback
    public final void onResult(Map map) {
        this.runnable.handleResult(map);
    }
}
