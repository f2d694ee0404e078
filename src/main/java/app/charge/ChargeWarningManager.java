/*
 * Singleton that owns the charge warnings, keyed by mode string, and tracks which one is current.
 * init builds the map and the callback the warnings use. A warning raises its mode through that
 * callback; switchMode then records the show, opens the warning screen (or posts a notification
 * when the keyguard is locked) and moves the active flag. The class also starts the
 * hardware-detect page, picking its link by the installed shop app's version code, and shows a
 * battery error once per charging session.
 */
package app.charge;

import battery.health.BatteryUtils;
import battery.health.ChargeGuideHelper;

import app.power.ChargeSettingsUtils;

import com.miui.soltezo.utils.KeyguardUtils;
import com.miui.fenrimex.powerui.PowerPortDampActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import miuix.core.util.SystemProperties;

public class ChargeWarningManager {
    /**
     * Created in init before the warnings are built, since each warning keeps this reference.
     */
    private WarningCallback callback;
    private Context context;
    private BaseChargeWarning currentWarning;
    /**
     * Null until init runs; MODE_CHARGE and MODE_NTC map to one shared instance, and MODE_LPD is
     * present only when LPD is supported.
     */
    private HashMap warningMap;
    /**
     * Filled on the first read of the system property; an empty result is kept as well, since only
     * null triggers a read.
     */
    private static String serialNumber = null;
    /**
     * Latch that lets the battery error show once per charging session; it is set again whenever
     * charging stops.
     */
    private boolean batteryErrorPending = true;

    public interface WarningCallback {
        void onWarning(String mode);
    }

    private ChargeWarningManager() {
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first initialised, on the first
     * getInstance call, and JVM class initialisation runs that exactly once.
     */
    private abstract static class InstanceHolder {
        static ChargeWarningManager get() {
            return INSTANCE;
        }

        private static ChargeWarningManager INSTANCE = new ChargeWarningManager();
    }

    public static void dispatch(ChargeWarningManager manager, String mode) {
        manager.switchMode(mode);
    }

    public static ChargeWarningManager getInstance() {
        return InstanceHolder.get();
    }

    public static String getSerialNumber() {
        if (serialNumber == null) {
            serialNumber = SystemProperties.get("ro.ril.oem.psno", "");
        }
        return serialNumber;
    }

    private void switchMode(String mode) {
        BaseChargeWarning warning;
        // Takes the same lock as refreshChargeWarning, so the current warning and the active flags
        // change together; warningMap must already exist, so init has to run first.
        synchronized (this) {
            // Modes missing from the map are ignored, for example MODE_LPD on a device without LPD
            // support.
            if (warningMap.containsKey(mode)) {
                warning = (BaseChargeWarning) warningMap.get(mode);
                if (warning != null) {
                    // MODE_CHARGE only becomes current; it neither counts a show nor opens a
                    // screen.
                    if (!"MODE_CHARGE".equals(mode)) {
                        warning.show();
                        showWarningActivity(mode);
                    }
                    BaseChargeWarning previousWarning = currentWarning;
                    if (previousWarning != null) {
                        previousWarning.setActive(false);
                    }
                    warning.setActive(true);
                    currentWarning = warning;
                }
            }
        }
    }

    /** Drops the active warning, so the next broadcast decides again under the new cloud settings. */
    public static void refreshChargeWarning() {
        ChargeWarningManager manager = getInstance();
        synchronized (manager) {
            if (manager.currentWarning != null) {
                manager.currentWarning.setActive(false);
                manager.currentWarning = null;
            }
        }
    }

    public static boolean hasSerialNumber() {
        return !TextUtils.isEmpty(getSerialNumber());
    }

    private void createCallback() {
        callback = new ChargeWarningCallbackAdapter(this);
    }

    public static Intent buildDetectIntent(Context context, String str) {
        Intent intent;
        StringBuilder sb = new StringBuilder();
        // When the shop app's version code is at least 20240428, the intent is bound to that app's
        // package; otherwise the plain VIEW intent is resolved by whatever handles the web link.
        // Both forms carry the serial number and the detect type as query parameters.
        if (isMiShopVersionSupported(context)) {
            sb.append("https://shop.example/p?pid=269&root=com.xiaomi.shop2.plugin.hardwaredetect.RootFragment");
            sb.append("&deviceSn=");
            sb.append(getSerialNumber());
            sb.append("&detectType=");
            sb.append(str);
            intent = new Intent("android.intent.action.VIEW", Uri.parse(sb.toString()));
            intent.setPackage("com.xiaomi.shop");
        } else {
            sb.append("https://shop.example/aftersale/detectpreview?");
            sb.append("&deviceSn=");
            sb.append(getSerialNumber());
            sb.append("&detectType=");
            sb.append(str);
            intent = new Intent("android.intent.action.VIEW", Uri.parse(sb.toString()));
        }
        return intent;
    }

    public static boolean isMiShopInstalled(Context context) {
        String appLabel = "";
        // The app counts as installed only when a non-empty application label can be read; a
        // missing package is logged and gives false.
        if (context == null) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                appLabel = pm.getApplicationLabel(pm.getPackageInfo("com.xiaomi.shop", 16384).applicationInfo).toString();
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("ChargeWarningManager", "isExistMiShop: ", e);
            }
        }
        return !TextUtils.isEmpty(appLabel);
    }

    public static boolean isMiShopVersionSupported(Context context) {
        int versionCode = 0;
        if (context == null) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                versionCode = pm.getPackageInfo("com.xiaomi.shop", 16384).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("ChargeWarningManager", "isMiShowDFS2Version: ", e);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("isMiShowDFS2Version versionCode:");
        sb.append(versionCode);
        Log.i("ChargeWarningManager", sb.toString());
        // A missing package leaves versionCode at 0, so the check returns false.
        return versionCode >= 20240428;
    }

    private void showWarningActivity(String mode) {
        // With the keyguard unlocked the screen is started directly, and NEW_TASK is needed
        // because the stored context is the application context; when the keyguard is locked a
        // notification is posted instead.
        if (!KeyguardUtils.isKeyguardLocked(context)) {
            Intent intent = new Intent(context, PowerPortDampActivity.class);
            intent.putExtra("warning_mode", mode);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        ChargeSettingsUtils.showWarningNotification(context, mode);
    }

    private static void startDetect(Context context, String str) {
        try {
            Intent intent = buildDetectIntent(context, str);
            // Starting an activity from a non-Activity context requires NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Log.i("ChargeWarningManager", "startDFSActivity: not activity");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("ChargeWarningManager", "startDFSActivity: ", e);
        }
    }

    public static void startNonStandardDetect(Context context) {
        startDetect(context, "charge_nonstandard");
    }

    public static void startUsbWetDetect(Context context) {
        startDetect(context, "charge_usbwet");
    }

    public void onChargingChanged(boolean isCharging) {
        StringBuilder sb = new StringBuilder();
        sb.append("isCharging = ");
        sb.append(isCharging);
        sb.append(", needShowBatteryError = ");
        sb.append(batteryErrorPending);
        Log.i("ChargeWarningManager", sb.toString());
        // Example: plugging in with the latch set, a MODE_CHARGE entry present and a battery error
        // shows the screen once and clears the latch; later charging events stay silent until
        // unplugging sets the latch again.
        if (isCharging) {
            if (batteryErrorPending && warningMap != null && warningMap.containsKey("MODE_CHARGE") && ChargeGuideHelper.isChargeBatteryError()) {
                showWarningActivity("MODE_CHARGE");
                batteryErrorPending = false;
            } else {
                Log.d("ChargeWarningManager", "checkBatteryErrorState: mChargeWarningMap is null");
            }
        } else {
            batteryErrorPending = true;
        }
    }

    /**
     * Cancels the mode's notification, then sends the warning screen the same mode with
     * warning_state false.
     */
    public void dismissWarning(String mode) {
        ChargeSettingsUtils.cancelWarningNotification(context, mode);
        Intent intent = new Intent(context, PowerPortDampActivity.class);
        intent.putExtra("warning_mode", mode);
        intent.putExtra("warning_state", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void init(Context context) {
        // Only the application context is kept here, while the warnings built below receive the
        // context as passed.
        this.context = context.getApplicationContext();
        boolean supportsLpd = BatteryUtils.isLpdSupported();
        // Has to come before the warnings are built, because their constructors capture callback.
        createCallback();
        warningMap = new HashMap();
        warningMap.put("MODE_NTC", new NtcChargeWarning(context, callback));
        // Both keys refer to one NtcChargeWarning, so switching to MODE_CHARGE makes the same
        // object current as MODE_NTC.
        warningMap.put("MODE_CHARGE", warningMap.get("MODE_NTC"));
        if (supportsLpd) {
            warningMap.put("MODE_LPD", new LpdChargeWarning(context, callback));
        }
    }
}
