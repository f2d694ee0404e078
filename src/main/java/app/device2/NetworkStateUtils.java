/*
 * Reads the capabilities of the active network and folds them into one of three ConnectionState
 * values. Every connected or transport check compares against getConnectionState, so each call
 * asks the system afresh and nothing is cached. isWifiEnabled and isMobileDataEnabled instead read
 * the radios' switches, which can be on while no connection exists.
 */
package app.device2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/** The device's network state: connected or not, over Wi-Fi or mobile data, and the radios' switches. */
public class NetworkStateUtils {

    public enum ConnectionState {
        Diconnected, WifiConnected, MobileConnected
    }

    private static NetworkCapabilities capabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service yields null, which getConnectionState reads as
        // Diconnected.
        return cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
    }

    public static ConnectionState getConnectionState(Context context) {
        NetworkCapabilities caps = capabilities(context);
        // A network that is up but lacks the internet capability still counts as Diconnected.
        if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return ConnectionState.Diconnected;
        }
        // Any internet network that is not Wi-Fi, Ethernet for one, is reported as
        // MobileConnected.
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? ConnectionState.WifiConnected : ConnectionState.MobileConnected;
    }

    public static boolean isNetworkConnected(Context context) {
        return getConnectionState(context) != ConnectionState.Diconnected;
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        return getConnectionState(context) == ConnectionState.WifiConnected;
    }

    public static boolean isMobileNetwork(Context context) {
        return getConnectionState(context) == ConnectionState.MobileConnected;
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // This reads only the Wi-Fi switch, so it can be true while isWifiConnected is false.
        return wm != null && wm.isWifiEnabled();
    }

    public static boolean isMobileDataEnabled(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.isDataEnabled();
    }

    /** The dock's online app list needs a connection. */
    public static boolean isDockSupported(Context context) {
        return isNetworkConnected(context);
    }
}
