/*
 * Carries a callback and a query result from the DB thread to the main looper. There, run passes
 * the list to onSuccess through PredictAppDbHelper.
 */
package app.predict.db;

import com.miui.apppredict.bean.ICallBack;

import java.util.List;

public final class PredictCallbackTask implements Runnable {

    public final ICallBack callback;
    public final List apps;

    public PredictCallbackTask(ICallBack cb, List data) {
        this.callback = cb;
        this.apps = data;
    }

    @Override
    public final void run() {
        PredictAppDbHelper.deliverResult(callback, apps);
    }
}
