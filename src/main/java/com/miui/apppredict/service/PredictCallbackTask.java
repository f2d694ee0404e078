/*
 * Runnable that holds a binder, a callback and a package name, and when run hands all three to
 * AiService.AppPredictBinder.dispatchPredict.
 */
package com.miui.apppredict.service;

import com.miui.apppredict.IAppPredictCallBack;

public final class PredictCallbackTask implements Runnable {

    public final AiService.AppPredictBinder appPredictBinder;
    public final IAppPredictCallBack callBack;
    public final String packageName;

    public PredictCallbackTask(AiService.AppPredictBinder appPredictBinder, IAppPredictCallBack callBack, String packageName) {
        this.appPredictBinder = appPredictBinder;
        this.callBack = callBack;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        // Fields are final and set once, so the same values reach dispatchPredict on whichever
        // thread runs this.
        AiService.AppPredictBinder.dispatchPredict(this.appPredictBinder, this.callBack, this.packageName);
    }
}
