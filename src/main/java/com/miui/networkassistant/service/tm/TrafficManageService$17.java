package com.miui.networkassistant.service.tm;

import android.content.BroadcastReceiver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;

import app.device2.NetworkUtils2;
import app.power.BackgroundExecutor;

/**
 * Keeps the previous Wi-Fi state so a loss is reported only on a connected-to-disconnected
 * transition.
 */
class TrafficManageService$17 extends BroadcastReceiver {
    private NetworkInfo.State lastState;
    final TrafficManageService service;

    TrafficManageService$17(TrafficManageService service) {
        super();
        this.service = service;
        // Starting at DISCONNECTED means the first broadcast can never count as a loss.
        this.lastState = NetworkInfo.State.DISCONNECTED;
    }

    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
        if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
            BackgroundExecutor.execute(() -> {
                Parcelable parcelableExtra = intent.getParcelableExtra("networkInfo");
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
                boolean wifiLostWithMobile = false;
                // Type 0 is the mobile network type.
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
                // If either info is null, lastState is not updated and the lost state is reset.
                if ((parcelableExtra != null) && (mobileInfo != null)) {
                    NetworkInfo.State state = ((NetworkInfo)parcelableExtra).getState();
                    boolean wasConnected = true;
                    boolean wifiLost = state == NetworkInfo.State.DISCONNECTED ? true : false;
                    if (this.lastState != NetworkInfo.State.CONNECTED) {
                        wasConnected = false;
                    }

                    // Wi-Fi went from connected to disconnected while mobile data can take over
                    wifiLost = (((wasConnected) & wifiLost) & (NetworkUtils2.isWifiEnabled(context)) & (TrafficManageService.getSimCardHelper(service).isSimInserted())) & (mobileInfo.isAvailable());
                    // Mobile data must also be switched on for the loss to count.
                    wifiLost &= NetworkUtils2.isMobileDataEnabled(context);

                    // Updated only after the comparison above, so the next broadcast compares
                    // against this one.
                    this.lastState = state;
                    wifiLostWithMobile = wifiLost;
                }

                if (wifiLostWithMobile) {
                    TrafficManageService.onWifiLostWithMobileData(service);
                }
                else {
                    TrafficManageService.resetWifiLostState(service);
                }
            });
        }
    }
}
