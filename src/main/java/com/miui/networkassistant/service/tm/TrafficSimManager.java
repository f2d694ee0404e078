package com.miui.networkassistant.service.tm;

import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.miui.networkassistant.utils.PrivacyDeclareAndAllowNetworkUtil;

/**
 * One SIM's usage threshold watch, and the Mi SIM eligibility query (its result is only stored;
 * no offer is shown).
 */
public class TrafficSimManager {
    private static final String TAG = "TrafficSimManager";
    private final Context mContext;
    private NetworkStatsManager.UsageCallback mUsageCallback;

    public interface MiSimCallBack {
        void miSimEnable();
    }

    public TrafficSimManager(Context context) {
        mContext = context.getApplicationContext();
    }

    static Context getContext(TrafficSimManager manager) {
        return manager.mContext;
    }

    /** Watches the subscriber's mobile data; the callback fires once thresholdBytes more are used. */
    public void registerDataUsageCallback(String subscriberId, long thresholdBytes, ITrafficDateUsageCallback callback) {
        unregisterDataUsageCallback();
        mUsageCallback = new TrafficSimManager$7(this, callback);
        NetworkStatsRegisterHelper.registerUsageCallback(mContext.getSystemService(NetworkStatsManager.class), ConnectivityManager.TYPE_MOBILE, subscriberId, thresholdBytes, mUsageCallback);
    }

    public void unregisterDataUsageCallback() {
        if (mUsageCallback != null) {
            NetworkStatsUnregisterHelper.unregisterUsageCallback(mContext.getSystemService(NetworkStatsManager.class), mUsageCallback);
            mUsageCallback = null;
        }
    }

    public void checkMiSimEnableState() {
        if (PrivacyDeclareAndAllowNetworkUtil.isAllowNetwork()) {
            new TrafficSimManager$5(this, new MiSimEnableCallbackOne(this)).execute();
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
}
