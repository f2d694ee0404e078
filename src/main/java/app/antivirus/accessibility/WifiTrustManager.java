/*
 * Stores trusted Wi-Fi networks in a private SharedPreferences file as boolean entries keyed by
 * the SSID string from WifiInfo, through one lazily created instance shared by all callers. Adding
 * writes true and removing deletes the key; both use apply and return before the write reaches
 * disk.
 */
package app.antivirus.accessibility;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;

/**
 * The Wi-Fi networks the user trusted from the Wi-Fi warning, kept by SSID.
 */
public final class WifiTrustManager {
    private static volatile WifiTrustManager instance;
    private final SharedPreferences prefs;

    private WifiTrustManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("wifi_trust_list", Context.MODE_PRIVATE);
    }

    public static WifiTrustManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WifiTrustManager.class) {
                if (instance == null) {
                    instance = new WifiTrustManager(context);
                }
            }
        }
        return instance;
    }

    public void addToWhitelist(WifiInfo wifiInfo) {
        // The key is the SSID exactly as WifiInfo returns it, so any lookup must use the same
        // form.
        prefs.edit().putBoolean(wifiInfo.getSSID(), true).apply();
    }

    public void removeFromWhitelist(WifiInfo wifiInfo) {
        prefs.edit().remove(wifiInfo.getSSID()).apply();
    }
}
