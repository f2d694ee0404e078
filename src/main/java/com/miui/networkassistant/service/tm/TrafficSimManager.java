/*
 * Keeps at most one mobile-data threshold watch for one subscriber, and runs a remote eligibility
 * query whose answer is saved to CommonConfig. registerDataUsageCallback always unregisters the
 * previous watch first, so mUsageCallback holds the only live registration. The eligibility query
 * starts only when network use is allowed. MiSimQueryTask builds the request in the background,
 * parses the JSON reply, saves the flags, and then calls its MiSimCallBack on the main thread. The
 * nested task reaches the application context through the static getContext accessor.
 */
package com.miui.networkassistant.service.tm;

import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.miui.networkassistant.utils.PrivacyDeclareAndAllowNetworkUtil;
import melveNo.OaidProvider;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miui.common.utils.Md5Utils;
import com.miui.networkassistant.config.CommonConfig;
import app.device.DeviceInfoUtils;
import app.device.HttpUtils;
import app.device2.RequestTag;
import java.util.HashMap;
import androidx.annotation.Nullable;

/**
 * One SIM's usage threshold watch, and the Mi SIM eligibility query (its result is only stored;
 * no offer is shown).
 */
public class TrafficSimManager {
    private static final String TAG = "TrafficSimManager";
    private final Context mContext;
    /**
     * Null when nothing is registered. Only register and unregister set or clear it, so the same
     * instance handed to the system can be given back when the watch is removed.
     */
    private NetworkStatsManager.UsageCallback mUsageCallback;

    public interface MiSimCallBack {
        void miSimEnable();
    }

    public TrafficSimManager(Context context) {
        // The application context is kept, so a long-lived manager never holds the caller's
        // activity. The system service lookups and CommonConfig use it.
        mContext = context.getApplicationContext();
    }

    /**
     * Static accessor that lets the nested task read mContext.
     */
    static Context getContext(TrafficSimManager manager) {
        return manager.mContext;
    }

    /** Watches the subscriber's mobile data; the callback fires once thresholdBytes more are used. */
    public void registerDataUsageCallback(String subscriberId, long thresholdBytes, ITrafficDateUsageCallback callback) {
        // Dropping any earlier watch first means a second call replaces the callback rather than
        // adding one. For example, registering subscriber A and then B leaves only B's watch live.
        unregisterDataUsageCallback();
        mUsageCallback = new UsageThresholdCallback(this, callback);
        NetworkStatsRegisterHelper.registerUsageCallback(mContext.getSystemService(NetworkStatsManager.class), ConnectivityManager.TYPE_MOBILE, subscriberId, thresholdBytes, mUsageCallback);
    }

    public void unregisterDataUsageCallback() {
        // A second call finds the field null and does nothing.
        if (mUsageCallback != null) {
            NetworkStatsUnregisterHelper.unregisterUsageCallback(mContext.getSystemService(NetworkStatsManager.class), mUsageCallback);
            // Cleared so that a later call does not unregister the same callback again.
            mUsageCallback = null;
        }
    }

    public void checkMiSimEnableState() {
        // When network use is not allowed, no task runs and the callback never fires.
        if (PrivacyDeclareAndAllowNetworkUtil.isAllowNetwork()) {
            // Each call starts a new task, and nothing here waits for an earlier query to finish.
            new MiSimQueryTask(this, new MiSimEnableCallbackOne(this)).execute();
        }
    }

    public static void lambda$checkMiSimEnableState$1(TrafficSimManager manager) {
        Log.i(TAG, "mi sim state checked");
    }

    public static void lambda$checkMiSimEnableState$3(TrafficSimManager manager, boolean enabled, String tips) {
        Log.i(TAG, "mi sim state checked: " + enabled);
    }

    public static void lambda$checkMiSimEnableState$4(TrafficSimManager manager) {
        Log.i(TAG, "mi sim state checked");
    }

    /**
     * Queries eligibility off the main thread and stores the result in CommonConfig. The callback then
     * fires whatever the outcome.
     */
    static class MiSimQueryTask extends AsyncTask<Void, Void, Void> {
        final TrafficSimManager manager;
        final TrafficSimManager.MiSimCallBack callBack;

        MiSimQueryTask(TrafficSimManager manager, TrafficSimManager.MiSimCallBack callBack) {
            super();
            this.manager = manager;
            this.callBack = callBack;
        }

        @Override
        protected Void doInBackground(Void[] voids) {
            // Four request fields: the manufacturer, a fixed channel name, the id from
            // OaidProvider.getOptionalId, and the hashed device id.
            HashMap params = new HashMap();
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("channelName", "network_assistant_channel");
            params.put("oaId", OaidProvider.getOptionalId(TrafficSimManager.getContext(manager)));
            // Sends an MD5 hash of the device id, not the raw value.
            params.put("imei", Md5Utils.md5OfString(DeviceInfoUtils.getSmallDeviceId2()));
            RequestTag tag = new RequestTag("query_micard_info");
            // This runs on the task's worker thread, so a slow reply delays only onPostExecute,
            // not the UI.
            String response = HttpUtils.sendRequest("https://api.service.example/external/isSatisfyYYLLUser", params, tag);
            try {
                // An empty response leaves the stored flags as they were.
                if (!TextUtils.isEmpty(response)) {
                    boolean enabled = false;
                    // A parse failure or a body that is not a JSON object throws and is caught
                    // below, before any flag is written, so the stored values stay unchanged.
                    JsonObject json = new JsonParser().parse(response).getAsJsonObject();
                    // Only errCode 0 enables. A missing or non-zero errCode stores false.
                    if (json.get("errCode") != null && json.get("errCode").getAsInt() == 0) {
                        enabled = true;
                    }

                    // The flag is written before the tips, so a disabled answer stores false but
                    // leaves any earlier tips and action in place.
                    CommonConfig.getInstance(TrafficSimManager.getContext(manager)).setMiSimEnabled(enabled);
                    // Tips and action are stored only when enabled and a result exists. A missing msg
                    // or action throws after the enabled flag is already saved.
                    if ((enabled) && (json.get("result") != null)) {
                        String tips = json.get("result").getAsJsonObject().get("msg").getAsString();
                        String action = json.get("result").getAsJsonObject().get("action").getAsString();
                        CommonConfig.getInstance(TrafficSimManager.getContext(manager)).setMiSimTips(tips);
                        CommonConfig.getInstance(TrafficSimManager.getContext(manager)).setMiSimAction(action);
                    }
                }
            }
            catch(Exception e) {
                // Every failure ends here. The task still returns normally, so onPostExecute and
                // the callback still run.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after every attempt, including failed or empty ones.
            this.callBack.miSimEnable();
        }

        @Override
        protected void onPreExecute() {
            // Does nothing beyond the superclass.
            super.onPreExecute();
        }
    }

    /**
     * Forwards threshold events, dropping the network type and passing only the subscriber id on.
     */
    static class UsageThresholdCallback extends NetworkStatsManager.UsageCallback {
        final TrafficSimManager manager;
        final ITrafficDateUsageCallback callback;

        UsageThresholdCallback(TrafficSimManager manager, ITrafficDateUsageCallback callback) {
            super();
            this.manager = manager;
            this.callback = callback;
        }

        /**
         * The network type is dropped. The subscriber id may be null, as annotated, and is passed
         * on unchanged.
         */
        public void onThresholdReached(int networkType, @Nullable String subscriberId) {
            this.callback.onThresholdReached(subscriberId);
        }
    }
}
