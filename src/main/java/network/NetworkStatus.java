package network;

import android.content.Context;

import app.device2.NetworkUtils2;

/** Whether the device has a usable network connection now (wifi or mobile). */
public final class NetworkStatus {
    private NetworkStatus() {
    }

    public static boolean isAvailable(Context context) {
        return NetworkUtils2.isNetworkAvailable(context);
    }
}
