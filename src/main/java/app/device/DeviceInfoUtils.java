/*
 * Static helpers that read device and app facts: device identifiers, build and version channel,
 * network state and type, an app's label and signing-certificate hash, plus a toast shortcut. Each
 * method stands alone and queries the platform afresh on every call, except restrictImei, which is
 * fixed when the class loads and gates getDeviceId2. Failures mostly become empty strings or
 * fallback values instead of exceptions.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.miui.common.AppContextHolder;
import com.miui.common.utils.SystemPropUtils;

import java.security.MessageDigest;

import miui.os.Build;

public abstract class DeviceInfoUtils {
    private static final String TAG = "d";
    /**
     * Computed once at class load, so later changes to the two properties are not seen until the
     * process restarts.
     */
    public static final boolean restrictImei = checkImeiRestricted();

    public static String getAndroidId(Context context) {
        String str;
        try {
            str = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
            str = null;
        }
        // A null, empty or failed lookup all give the empty string, so callers never receive null.
        return TextUtils.isEmpty(str) ? "" : str;
    }

    public static CharSequence getAppLabel(Context context, String str) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(str, 0);
            // Falls back to the package name itself when no info is returned or the package is not
            // installed.
            return packageInfo == null ? str : packageInfo.applicationInfo.loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return str;
        }
    }

    public static String getDeviceId2(Context context) {
        if (restrictImei) {
            return "";
        }
        String str = null;
        try {
            // Any exception, such as a denied permission, is swallowed and gives the empty string.
            str = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
        } catch (Exception unused) {
        }
        return str == null ? "" : str;
    }

    public static final String getBuildChannel() {
        // Stable is checked before alpha; a build with neither flag reports development.
        return Build.IS_STABLE_VERSION ? "stable" : Build.IS_ALPHA_BUILD ? "alpha" : "development";
    }

    public static String getNetworkType(Context context) {
        String subtypeName;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            // No active network, or one that is not yet connected, gives NA.
            return "NA";
        }
        if (activeNetworkInfo.getType() == 1) {
            subtypeName = "WIFI";
        } else if (activeNetworkInfo.getType() == 0) {
            int subtype = activeNetworkInfo.getSubtype();
            if (subtype == 20) {
                return "5G";
            }
            if (subtype == 13) {
                subtypeName = "4G";
            } else if (subtype == 3 || subtype == 5 || subtype == 6 || subtype == 8 || subtype == 9 || subtype == 10 || subtype == 12 || subtype == 14 || subtype == 15) {
                subtypeName = "3G";
            } else if (subtype == 1 || subtype == 2 || subtype == 4 || subtype == 7 || subtype == 11) {
                subtypeName = "2G";
            } else {
                // Subtypes not listed above fall back to the reported subtype name; three named
                // technologies are folded into 3G and any other name is returned unchanged.
                subtypeName = activeNetworkInfo.getSubtypeName();
                if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                    subtypeName = "3G";
                }
            }
        } else {
            subtypeName = "NA";
        }
        return subtypeName;
    }

    public static String getSignatureSha256(PackageInfo packageInfo) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
            // Only the first signature is hashed; any exception, from the algorithm lookup or a
            // missing signature, gives the empty string.
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            byte[] bArrDigest = messageDigest.digest();
            int length = bArrDigest.length;
            for (int i = 0; i < length; i++) {
                if (i > 0) {
                    sb.append(":");
                }
                // Adding 256 forces three hex digits and substring(1) drops the leading one, so
                // each byte becomes two: 0x0a gives 266, then "10a", then "0a".
                sb.append(Integer.toString((bArrDigest[i] & 0xff) + 256, 16).substring(1));
            }
            return sb.toString().toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersionChannel() {
        Context context = AppContextHolder.getContext();
        try {
            String str = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Checks the version name's last character: 1 gives dev, 2 or 3 gives stable, anything
            // else beta, so "12.5.3" gives stable. A null name throws and ends in unKnow.
            return str.endsWith("1") ? "dev" : str.endsWith("2") ? "stable" : !str.endsWith("3") ? "beta" : "stable";
        } catch (Exception e) {
            Log.e(TAG, "getVersion code fail", e);
            return "unKnow";
        }
    }

    public static String getSimOperator2(Context context) {
        String simOperator = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
        return TextUtils.isEmpty(simOperator) ? "" : simOperator;
    }

    public static String getSmallDeviceId2() {
        // Unlike getDeviceId2, restrictImei is not checked here; only a null id is mapped to the
        // empty string.
        String smallDeviceId = miui.telephony.TelephonyManager.getDefault().getSmallDeviceId();
        return smallDeviceId == null ? "" : smallDeviceId;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        // Unlike isWifiConnected, the connection state is not checked, so a mobile network that is
        // still connecting also counts.
        return activeNetworkInfo != null && activeNetworkInfo.getType() == 0;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean checkImeiRestricted() {
        // Either property set to exactly "1" restricts; an absent property defaults to the empty
        // string and does not.
        return "1".equals(SystemPropUtils.get("ro.miui.restrict_imei", "")) || "1".equals(SystemPropUtils.get("ro.miui.restrict_imei_p", ""));
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == 1;
    }

    public static void showToast(Context context, int i) {
        Toast.makeText(context, i, Toast.LENGTH_SHORT).show();
    }
}
