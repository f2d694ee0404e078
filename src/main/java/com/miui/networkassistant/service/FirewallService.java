/*
 * Registers a default-network callback in onCreate and unregisters it in onDestroy, so logging
 * covers the service's whole lifetime. START_STICKY asks the system to restart the service after
 * it is killed. Binding returns null, so clients can only start it.
 */
package com.miui.networkassistant.service;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.IBinder;

import security.crypto.FirewallRuleLogger;

/**
 * Follows the default network while the firewall is in force and reports its kind (0 mobile,
 * 1 Wi-Fi, -1 none) to the firewall log.
 */
public class FirewallService extends Service {
    private final ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
            // Any non-Wi-Fi default network, Ethernet for example, is logged with the mobile type.
            FirewallRuleLogger.logNetworkState(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE);
        }

        @Override
        public void onLost(Network network) {
            // Logged as soon as the default network goes, before any new one is reported.
            FirewallRuleLogger.logNetworkState(-1);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(mNetworkCallback);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        getSystemService(ConnectivityManager.class).unregisterNetworkCallback(mNetworkCallback);
        super.onDestroy();
    }
}
