/*
 * Reports a call's location, a hashed caller, the called number and the device to a remote
 * collection service over HTTP. postEPS checks the build and two secure-settings toggles,
 * createBean fills a request from the Location and call details, and the request is signed by
 * sorting its fields in toTreeMap and hashing them with a key in buildSortedQueryString.
 * postMessage serialises the bean to JSON and posts it with up to three attempts.
 */
package com.miui.policeassist;

import app.device.HttpUtils;

import location.util.LocationUtils;

import android.content.Context;
import android.location.Location;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.miui.common.utils.ConfigUtils;
import com.miui.securitycenter.Application;
import com.miui.warningcenter.policeassist.PaUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import miui.os.Build;

import org.json.JSONObject;

public class EPSManager {
    private static final String EPS_PRIVACY_SOURCE = "emergency_location";
    /**
     * Ends in a newline because readFileLegacy adds one after every line, so a stored one-line
     * file holding the same version reads back equal to this constant.
     */
    private static final String EPS_PRIVACY_VERSION = "v20250117\n";
    private static final String GPS_COORDINATE_SYSTEM_TYPE = "1";
    private static final String LOCATION_EXCEPTION = "0";
    private static final String LOCATION_GPS = "1";
    private static final String LOCATION_NET = "2";
    private static final int MAX_RETRIES = 3;
    private static final int RETRY_DELAY = 1000;
    private static final String TAG = "EPSManager";

    private EPSManager() {
    }

    /**
     * An empty local version, as readData returns for a missing file, gives true; otherwise the
     * result is true when the local string sorts at or after the online one ignoring case, so
     * equal versions also give true.
     */
    private static boolean isNewerVersion(String localVersion, String onlineVersion) {
        if (TextUtils.isEmpty(localVersion)) {
            return true;
        }
        if (TextUtils.isEmpty(localVersion) || TextUtils.isEmpty(localVersion)) {
            return false;
        }
        if (localVersion.compareToIgnoreCase(onlineVersion) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Appends a newline after each line, including the last, so "\r\n" endings come back as "\n";
     * on an IOException it prints the trace and returns whatever was read so far.
     */
    private static String readFileLegacy(String path) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    private static String readData(Context context, String file, String type) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getFilesDir().getPath());
        String str = File.separator;
        sb.append(str);
        sb.append("privacypolicy");
        sb.append(str);
        sb.append(type);
        sb.append(str);
        sb.append(file);
        String filePath = sb.toString();
        File fl = new File(filePath);
        if (!fl.exists()) {
            return "";
        }
        return readFileLegacy(filePath);
    }

    /**
     * The map's iteration order fixes the pair order, so the TreeMap from toTreeMap yields
     * ascending keys; a final key pair follows the last "&", as in "a=1&b=2&key=...", and only the
     * SM3 hex of the whole string is returned.
     */
    private static String buildSortedQueryString(Map<String, String> params) {
        StringBuilder queryString = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            queryString.append(entry.getKey());
            queryString.append("=");
            queryString.append(entry.getValue());
            queryString.append("&");
        }
        queryString.append("key");
        queryString.append("=");
        queryString.append("YOUR_EPS_SIGN_KEY");
        return getSm3Hex(queryString.toString());
    }

    private static String getLocationMethod(String provider) {
        if (TextUtils.equals("gps", provider)) {
            return "1";
        }
        if (TextUtils.equals("network", provider)) {
            return "2";
        }
        return "0";
    }

    private static EPSRequestBean createBean(Location location, String caller, String called, String locationCode, long locationTime, String address, String device) {
        EPSRequestBean bean = new EPSRequestBean();
        bean.setSource("17");
        bean.setCaller(getSm3Hex(caller));
        // A code of "0" or empty leaves the called number unchanged; otherwise "0" and the code
        // are prefixed, so code "10" with called "110" becomes "010110".
        if (TextUtils.equals(locationCode, "0") || TextUtils.equals(locationCode, "")) {
            bean.setCalled(called);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("0");
            sb.append(locationCode);
            sb.append(called);
            bean.setCalled(sb.toString());
        }
        bean.setDevice(device);
        bean.setMethod(getLocationMethod(location.getProvider()));
        bean.setType("1");
        bean.setLng(location.getLongitude());
        bean.setLat(location.getLatitude());
        // Horizontal accuracy is set only from API 34 and vertical from API 26, and both only when
        // the fix reports accuracy; otherwise they are not set here.
        if (location.hasAccuracy()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                bean.sethAccuracy((double) location.getAccuracy());
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                bean.setvAccuracy((double) LocationUtils.getVerticalAccuracy(location));
            }
        }
        if (location.hasAltitude()) {
            bean.setAltitude(location.getAltitude());
        }
        bean.setAddress(address);
        bean.setTime(locationTime);
        bean.setExtra("");
        // The signature is computed after every other field is set, because toTreeMap reads the
        // finished bean; the sign field itself is not in the map.
        bean.setSign(buildSortedQueryString(toTreeMap(bean)));
        return bean;
    }

    private static void postMessage(EPSRequestBean bean) {
        try {
            String reqBodyJson = new Gson().toJson(bean);
            int retryCount = 0;
            while (true) {
                // The loop stops on a non-empty response whose status is 200, sleeps one second
                // after each failed attempt, and returns after the third failure.
                if (retryCount >= 3) {
                    break;
                }
                String respStr = HttpUtils.post(reqBodyJson, "https://eps.caict.ac.cn/eps/collect");
                if (!TextUtils.isEmpty(respStr) && new JSONObject(respStr).getInt("status") == 200) {
                    break;
                } else if (retryCount + 1 < 3) {
                    Thread.sleep(1000);
                    retryCount++;
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "postMessage Exception:", e);
        }
    }

    public static void postEPS(Location location, String caller, String called, String locationCode, long locationTime, String address) {
        // Nothing is sent on international builds. When the EPS toggle is off but the police
        // assist toggle is on and the stored privacy version passes isNewerVersion, the EPS toggle
        // is switched on before sending, so later calls take the first branch.
        if (!Build.IS_INTERNATIONAL_BUILD) {
            if (getEPSPoliceAssistToggle(Application.getInstance().getApplicationContext())) {
                postMessage(createBean(location, caller, called, String.valueOf(locationCode), locationTime, address, ConfigUtils.getDevice(Application.getInstance())));
            } else if (PaUtils.getPoliceAssistToggle(Application.getInstance().getApplicationContext()) && isNewerVersion(readData(Application.getInstance().getApplicationContext(), "privacy_version", EPS_PRIVACY_SOURCE), EPS_PRIVACY_VERSION)) {
                setEPSPoliceAssistToggle(Application.getInstance().getApplicationContext(), true);
                postMessage(createBean(location, caller, called, String.valueOf(locationCode), locationTime, address, ConfigUtils.getDevice(Application.getInstance())));
            }
        }
    }

    private static Map<String, String> toTreeMap(EPSRequestBean bean) {
        // TreeMap orders keys by natural String order (address, altitude, called, caller, ...
        // vAccuracy), which fixes the order that buildSortedQueryString hashes.
        Map<String, String> params = new TreeMap<>();
        params.put("source", bean.getSource());
        params.put("caller", bean.getCaller());
        params.put("called", bean.getCalled());
        params.put("device", bean.getDevice());
        params.put("method", bean.getMethod());
        params.put("type", bean.getType());
        params.put("lng", String.valueOf(bean.getLng()));
        params.put("lat", String.valueOf(bean.getLat()));
        params.put("hAccuracy", String.valueOf(bean.gethAccuracy()));
        params.put("vAccuracy", String.valueOf(bean.getvAccuracy()));
        params.put("altitude", String.valueOf(bean.getAltitude()));
        params.put("address", bean.getAddress());
        params.put("time", String.valueOf(bean.getTime()));
        params.put("extra", bean.getExtra());
        return params;
    }

    public static void setEPSPoliceAssistToggle(Context context, boolean enabled) {
        Settings.Secure.putInt(context.getContentResolver(), "com_miui_warningcenter_eps_status", enabled ? 1 : -1);
    }

    public static boolean getEPSPoliceAssistToggle(Context context) {
        // The setter stores 1 for on and -1 for off; only 1 reads as on, so both -1 and the unset
        // default 0 give false.
        return Settings.Secure.getInt(context.getContentResolver(), "com_miui_warningcenter_eps_status", 0) == 1;
    }

    private static String getSm3Hex(String plainText) {
        return Sm3Utils.sm3Hex(plainText.getBytes(StandardCharsets.UTF_8));
    }
}
