/*
 * Holds state for one Wi-Fi check: the network being checked and a detecting flag, both set by
 * callers. startWifiDetect sends three requests to the antivirus service in a fixed order, each
 * with the same engine string and observer; results arrive through the observer, not through this
 * class. Two detectors are equal when their networks have the same SSID.
 */
package obbenex.stats;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.util.Log;

import com.miui.guardprovider.aidl.IAntiVirusServer;
import com.miui.guardprovider.aidl.IWifiDetectObserver;

public class WifiDetector {
    private static final String TAG = "v";
    private Context appContext;
    private boolean detecting = false;
    private WifiInfo wifiInfo;

    public WifiDetector(Context context) {
        // Keeps the application context rather than the context passed in, so a detector does not
        // hold on to a shorter-lived context.
        this.appContext = context.getApplicationContext();
    }

    public WifiInfo getWifiInfo() {
        return this.wifiInfo;
    }

    public boolean isDetecting() {
        return this.detecting;
    }

    public void startWifiDetect(IAntiVirusServer server, IWifiDetectObserver observer) {
        // A single try covers all three calls, so if one throws, the requests after it are not
        // sent and the error is only logged.
        try {
            server.detectWifiSecurity("TENCENT", observer);
            server.checkWifi("TENCENT", observer);
            server.detectWifiRisk("TENCENT", observer);
        } catch (Exception e) {
            Log.e(TAG, "error when start wifi detect !", e);
        }
    }

    public void setDetecting(boolean detecting) {
        this.detecting = detecting;
    }

    public void setWifiInfo(WifiInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses only the SSID, e.g. detectors for two networks with the same name but
        // different access points compare equal.
        if (obj instanceof WifiDetector) {
            return ((WifiDetector) obj).wifiInfo.getSSID().equals(this.wifiInfo.getSSID());
        }
        return false;
    }
}
