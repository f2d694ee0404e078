/*
 * Holds one Wi-Fi entry (SSID, band index, frequency, hotspot flag) for a selectable list, and
 * offers static helpers over Android Wi-Fi types. checkIsHotspot uses reflection to look through a
 * ScanResult's information elements for a vendor element that starts with a fixed byte prefix.
 * buildScanResultName and buildConfigName turn a scan result or a saved WifiConfiguration into a
 * quoted SSID followed by security suffixes, appended in the same order. getBandName and
 * getIconResId map the stored frequency and band index to a label and a drawable.
 */
package com.miui.autotask.bean;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;
import com.miui.securitycenter.R;

public class WifiScanBean extends SelectableItem {
    /**
     * Indexed directly by bandIndex in getIconResId, so a band index outside 0..4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] iconResIds = {R.drawable.ic_wifi_signal_0, R.drawable.ic_wifi_signal_1, R.drawable.ic_wifi_signal_2, R.drawable.ic_wifi_signal_3, R.drawable.ic_wifi_signal_4};
    /**
     * Compared byte for byte with the first eight bytes of a vendor element, so a longer element
     * matches as long as it starts with these bytes.
     */
    private static final byte[] ouiPrefix = {0, 23, -14, 6, 1, 1, 3, 1};
    private int bandIndex;
    private int frequency;
    private boolean hotspot;
    private String ssid;

    public WifiScanBean() {
        setType(0);
    }

    public static boolean checkIsHotspot(ScanResult scanResult) {
        if (scanResult == null) {
            return false;
        }
        try {
            // The field is read by reflection, so a platform without it throws and lands in the
            // catch, which logs and reports false instead of passing the exception to the caller.
            Object[] elements = (Object[]) ScanResult.class.getField("informationElements").get(scanResult);
            if (elements == null || elements.length == 0) {
                return false;
            }
            // Returns true at the first matching element; elements with another id, with null
            // bytes or with fewer than eight bytes are skipped.
            for (Object element : elements) {
                Class<?> elementClass = Class.forName("android.net.wifi.ScanResult$InformationElement");
                // 221 is the vendor-specific information element id
                if (((Integer) elementClass.getField("id").get(element)).intValue() == 221) {
                    byte[] prefix = new byte[ouiPrefix.length];
                    byte[] elementBytes = (byte[]) elementClass.getField("bytes").get(element);
                    if (elementBytes != null) {
                        ByteBuffer buffer = ByteBuffer.wrap(elementBytes).asReadOnlyBuffer();
                        // Guards the bulk get, which would throw BufferUnderflowException on an
                        // element shorter than the prefix.
                        if (ouiPrefix.length <= buffer.remaining()) {
                            buffer.get(prefix, 0, prefix.length);
                            if (Arrays.equals(prefix, ouiPrefix)) {
                                return true;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            Log.e("auto_task_tag", "checkIsHotspot fail", e);
            return false;
        }
    }

    /**
     * Suffixes are appended in a fixed order: WEP, then the key-management name at index 1 with no
     * separator, then '-' plus the name at index 2. For example, SSID Home with capabilities
     * containing only PSK gives "Home" followed directly by the index-1 name.
     */
    public static String buildScanResultName(ScanResult scanResult) {
        StringBuilder sb = new StringBuilder();
        sb.append("\"");
        sb.append(scanResult.SSID);
        sb.append("\"");
        String name = sb.toString();
        if (scanResult.capabilities.contains("WEP")) {
            StringBuilder withWep = new StringBuilder();
            withWep.append(name);
            withWep.append("WEP");
            name = withWep.toString();
        }
        if (scanResult.capabilities.contains("PSK")) {
            StringBuilder withPsk = new StringBuilder();
            withPsk.append(name);
            withPsk.append(WifiConfiguration.KeyMgmt.strings[1]);
            name = withPsk.toString();
        }
        // Either EAP or IEEE8021X in the capabilities string adds one shared suffix, and both
        // together still add it only once.
        if (scanResult.capabilities.contains("EAP") || scanResult.capabilities.contains("IEEE8021X")) {
            StringBuilder withEap = new StringBuilder();
            withEap.append(name);
            withEap.append("-");
            withEap.append(WifiConfiguration.KeyMgmt.strings[2]);
            name = withEap.toString();
        }
        StringBuilder plain = new StringBuilder();
        plain.append("\"");
        plain.append(scanResult.SSID);
        plain.append("\"");
        // Only when no security suffix was added does the name get '-' plus the index-0 name, so
        // an open network never yields a bare quoted SSID.
        if (name.equals(plain.toString())) {
            StringBuilder withNone = new StringBuilder();
            withNone.append(name);
            withNone.append("-");
            withNone.append(WifiConfiguration.KeyMgmt.strings[0]);
            name = withNone.toString();
        }
        Log.e("auto_task_tag", name);
        return name;
    }

    /**
     * Follows the same suffix rules as buildScanResultName but reads a saved configuration
     * instead. A non-null first WEP key counts as WEP, and allowedKeyManagement bits 1, 2 and 3
     * take the place of the PSK, EAP and IEEE8021X capability substrings.
     */
    public static String buildConfigName(WifiConfiguration wifiConfiguration, String ssid) {
        StringBuilder sb = new StringBuilder();
        sb.append("\"");
        sb.append(ssid);
        sb.append("\"");
        String name = sb.toString();
        if (wifiConfiguration.wepKeys[0] != null) {
            StringBuilder withWep = new StringBuilder();
            withWep.append(name);
            withWep.append("WEP");
            name = withWep.toString();
        }
        if (wifiConfiguration.allowedKeyManagement.get(1)) {
            StringBuilder withPsk = new StringBuilder();
            withPsk.append(name);
            withPsk.append(WifiConfiguration.KeyMgmt.strings[1]);
            name = withPsk.toString();
        }
        if (wifiConfiguration.allowedKeyManagement.get(2) || wifiConfiguration.allowedKeyManagement.get(3)) {
            StringBuilder withEap = new StringBuilder();
            withEap.append(name);
            withEap.append("-");
            withEap.append(WifiConfiguration.KeyMgmt.strings[2]);
            name = withEap.toString();
        }
        StringBuilder plain = new StringBuilder();
        plain.append("\"");
        plain.append(ssid);
        plain.append("\"");
        if (name.equals(plain.toString())) {
            StringBuilder withNone = new StringBuilder();
            withNone.append(name);
            withNone.append("-");
            withNone.append(WifiConfiguration.KeyMgmt.strings[0]);
            name = withNone.toString();
        }
        Log.e("auto_task_tag", name);
        return name;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setHotspot(boolean hotspot) {
        this.hotspot = hotspot;
    }

    public void setBandIndex(int bandIndex) {
        this.bandIndex = bandIndex;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getSsid() {
        return this.ssid;
    }

    public boolean isHotspot() {
        return this.hotspot;
    }

    public int getBandIndex() {
        return this.bandIndex;
    }

    /**
     * Both bounds are exclusive: 2412 gives 2.4G and 5180 gives 5G, while 2400, 5900 or an unset 0
     * give an empty string.
     */
    public String getBandName() {
        int frequency = this.frequency;
        if (frequency > 2400 && frequency < 2500) {
            return "2.4G";
        } else if (frequency > 4900 && frequency < 5900) {
            return "5G";
        } else {
            return "";
        }
    }

    public int getIconResId() {
        return iconResIds[getBandIndex()];
    }
}
