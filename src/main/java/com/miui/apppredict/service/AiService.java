/*
 * Bound Android service that hands clients an app-prediction binder. Reported app launches and
 * exits register or unregister a label through the label manager. A prediction request is passed
 * to the task scheduler, and the reply goes back through the caller's callback. A reply is sent
 * only when the label is registered; it carries the saved app list serialized to JSON. onBind
 * needs onCreate to have built the binder first.
 */
package com.miui.apppredict.service;

import melveNo.TaskScheduler;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.miui.apppredict.IAppPredict;
import com.miui.apppredict.IAppPredictCallBack;
import com.miui.apppredict.utils.AppPredictJsonUtils;
import com.miui.apppredict.utils.AppPredictLabelManager;
import com.miui.apppredict.utils.AppPredictResultHelper;
import com.miui.securitycenter.Application;

import java.util.List;

public class AiService extends Service {
    private AppPredictBinder binder;

    public IBinder onBind(Intent intent) {
        return this.binder.asBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder is given the application-wide context from Application.I(), not the service
        // instance.
        Context context = Application.I();
        this.binder = new AppPredictBinder(context);
    }

    static class AppPredictBinder extends IAppPredict.Stub {
        private final Context context;

        public AppPredictBinder(Context context) {
            this.context = context;
        }

        /**
         * Static entry point that forwards to the private queryAndReply, so code outside the
         * binder can trigger a reply.
         */
        public static void dispatchPredict(AppPredictBinder binder, IAppPredictCallBack callback,
                                           String label) {
            binder.queryAndReply(callback, label);
        }

        private void queryAndReply(IAppPredictCallBack callback, String label) {
            // A null callback or an empty label only produces a log line; label must be non-null
            // because isEmpty is called on it.
            if (callback != null && !label.isEmpty()) {
                AppPredictLabelManager manager = AppPredictLabelManager.getInstance(this.context);
                // If the label is not registered, the request is logged and no callback is made,
                // so the caller gets no reply.
                if (!manager.hasLabel(label)) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("label = ");
                    builder.append(label);
                    builder.append(" is not register");
                    Log.i("AiService", builder.toString());
                } else {
                    try {
                        List appList = AppPredictResultHelper.getSavedAppList();
                        String resultJson = AppPredictJsonUtils.buildAppListJson(appList);
                        callback.onResult(resultJson);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                StringBuilder builder = new StringBuilder();
                builder.append("callback = ");
                builder.append(callback);
                builder.append(" label = ");
                builder.append(label);
                Log.i("AiService", builder.toString());
            }
        }

        @Override
        public void reportAppLaunch(String s) {
            if (s.isEmpty()) {
                return;
            }

            AppPredictLabelManager manager = AppPredictLabelManager.getInstance(this.context);
            manager.registerAsync(s);
        }

        @Override
        public void requestPrediction(String label, IAppPredictCallBack callback) {
            // Returns without running the query here; PredictCallbackTask receives this binder,
            // the callback and the label.
            TaskScheduler.getInstance().runLight(new PredictCallbackTask(this, callback, label));
        }

        @Override
        public void reportAppExit(String s) {
            if (s.isEmpty()) {
                return;
            }
            AppPredictLabelManager manager = AppPredictLabelManager.getInstance(this.context);
            manager.unregisterAsync(s);
        }
    }
}
