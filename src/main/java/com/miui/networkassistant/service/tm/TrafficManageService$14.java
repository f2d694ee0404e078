package com.miui.networkassistant.service.tm;

import android.content.BroadcastReceiver;
import android.os.Message;

import com.miui.networkassistant.utils.DeviceUtil;
import com.miui.networkassistant.utils.MiSimUtil;
import com.miui.networkassistant.utils.NotificationUtil;
import com.miui.networkassistant.xman.XmanHelper;
import com.miui.networkassistant.zman.ZmanHelper;

import app.device2.NetworkUtils2;
import app.power.BackgroundExecutor;

/**
 * Handles connectivity broadcasts. Any connected state, Wi-Fi or not, runs the shared steps first;
 * Wi-Fi-only work follows.
 */
class TrafficManageService$14 extends BroadcastReceiver {
    final TrafficManageService service;

    TrafficManageService$14(TrafficManageService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
        NetworkUtils2.ConnectionState state = NetworkUtils2.getConnectionState(context);
        if (state != NetworkUtils2.ConnectionState.Diconnected) {
            NotificationUtil.cancelOpenPhysicalSimSelfDetectionNotify(context);
            XmanHelper.checkXmanCloudDataAsync(service.getApplicationContext());
            ZmanHelper.checkZmanCloudDataAsync(service.getApplicationContext());
            // The Wi-Fi steps run only for WifiConnected. Other connected states get just the
            // notification cancel and the two cloud checks.
            if (state == NetworkUtils2.ConnectionState.WifiConnected) {
                service.updateOnWifiConnected();
                service.syncOnWifiConnected();
                if (!DeviceUtil.IS_INTERNATIONAL_BUILD) {
                    service.checkDomesticOnWifiConnected();
                }

                service.getPurchaseSmsManager().checkPurchaseSmsNumberWhiteList();
                service.refreshOnWifiConnected();
            }
        }
        else if (MiSimUtil.getIsShouldSendVSPhysicalSIMSelfDetection(context)) {
            // Only when disconnected and self-detection is due: message 99 is posted 30000 ms (30
            // s) later. Otherwise nothing is scheduled.
            Message message = service.mHandler.obtainMessage(99);
            service.mHandler.sendMessageDelayed(message, 30000);
        }

        // Runs on every broadcast whatever the state. The roaming start time is touched only when
        // the active slot holds a SIM info entry.
        BackgroundExecutor.execute(() -> {
            if (service.mSimInfos[service.getActiveSlotNum()] != null) {
                service.mSimInfos[service.getActiveSlotNum()].updateRoamingBeginTime();
            }

            service.refreshNetworkState();
        });
    }
}
