/*
 * Base for the privacy flares tied to the location, audio-recorder and video-recorder permission
 * ids. create picks a concrete subclass, and the constructor obtains system services and sets up
 * empty icon, color and perm collections that subclasses fill. Subclasses then implement update,
 * updateCapsule and dismiss. The static screen-share high-risk and black lists are shared by all
 * instances: they start from bundled resources when screen protection is supported and are later
 * replaced from cloud settings by the task that postInit schedules, and isExceptionApp reads the
 * black list. LedController switches a device LED, but only on hardware that supports it.
 */
package safety.monitor;

import android.app.AppOpsManager;
import android.app.ColorLightManager;
import android.app.StatusBarManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.ArrayMap;
import android.util.Log;

import app.common.DeviceFeatureUtils;
import app.turbo.util.ReflectUtils;
import app.power.BackgroundExecutor;

import com.miui.common.AppContextHolder;
import com.miui.electricrisk.ElectricProtectSettings;
import com.miui.permcenter.PermissionFeatureFlags;
import com.miui.permcenter.compact.AppOpsUtilsCompat;
import com.miui.permcenter.privacymanager.StatusBar;
import com.miui.permission.PermissionManager;
import com.miui.permission.support.util.SdkLevel;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import com.miui.support.provider.MiuiSettingsCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class PrivacyFlaresManager {
    private static final String TAG = "MIUISafety-Flares";
    /**
     * Read by isExceptionApp. loadScreenShareProtectData replaces this list as a whole rather than
     * editing it, so code still holding the old reference keeps seeing the old contents.
     */
    public static List blackList;
    /**
     * Seeded by the static block and replaced as a whole whenever the cloud value is non-empty
     * valid JSON.
     */
    public static List highRiskApps;
    public static final List permIds = new ArrayList();
    
    /**
     * Keys are boxed Long permission ids. Lookups here and in subclasses use Long.valueOf, so keys
     * of any other boxed type would never match.
     */
    public final ArrayMap iconResMap;
    protected final ArrayMap colorMap;
    public final Set supportedPerms;
    public boolean enabled;

    protected final AppOpsManager appOpsManager;
    protected StatusBarManager statusBarManager;
    protected Context context;

    public abstract void update(int type, StatusBar bar);
    public abstract void updateCapsule(StatusBar bar, String pkg, int userId);
    public abstract void dismiss(long perm);

    public void onFlaresChanged(int i) {
    }

    /**
     * A perm counts as shown if it is in supportedPerms or iconResMap. It also counts when it
     * equals PrivacyMonitorManager.smsPermId and screen protection is supported, even if both
     * collections are empty, as they are in an international StatusBarFlares.
     */
    public boolean isShowing(long perm) {
        return this.supportedPerms.contains(Long.valueOf(perm)) || this.iconResMap.containsKey(Long.valueOf(perm)) || (perm == PrivacyMonitorManager.smsPermId && ElectricProtectSettings.isSupportProtectScreen());
    }

    static {
        // Runs once at class load. Without screen protection support both lists stay empty, and
        // postInit does not schedule a cloud refresh in that case either.
        permIds.add(PermissionManager.PERM_ID_LOCATION);
        permIds.add(PermissionManager.PERM_ID_AUDIO_RECORDER);
        permIds.add(PermissionManager.PERM_ID_VIDEO_RECORDER);
        highRiskApps = new ArrayList();
        blackList = new ArrayList();
        if (ElectricProtectSettings.isSupportProtectScreen()) {
            highRiskApps.addAll(Arrays.asList(Application.getAppResources().getStringArray(R.array.electric_high_risk_apps)));
            blackList.addAll(Arrays.asList(Application.getAppResources().getStringArray(R.array.electric_risk_black_list)));
        }
    }

    public static String getPhoneCallLabel(Context context) {
        try {
            // getIdentifier returns 0 for a missing name, and getString(0) throws. A missing
            // system UI package and a missing string therefore both land in the catch and fall
            // back to the local hint.
            Resources systemUiResources = context.getPackageManager().getResourcesForApplication("com.android.systemui");
            return systemUiResources.getString(systemUiResources.getIdentifier("ongoing_privacy_dialog_phonecall", "string", "com.android.systemui"));
        } catch (Exception e) {
            e.printStackTrace();
            return context.getResources().getString(R.string.flare_hint_phone);
        }
    }

    public static PrivacyFlaresManager create(Context context) {
        // FocusFlareNotifier is used only when both the UI version check and the feature flag
        // hold; in every other case StatusBarFlares is returned.
        boolean supportNewFlares = DeviceFeatureUtils.isMiuiUiVersionAtLeast15() && PermissionFeatureFlags.isFlaresDotEnabled();
        Log.w(TAG, "init safety protect flares, supportNewFlaresDot: " + supportNewFlares);
        if (supportNewFlares) {
            return new FocusFlareNotifier(context);
        }
        return new StatusBarFlares(context);
    }

    public static boolean isExceptionApp(int op, String pkg) {
        // Only op 10042 can produce an exception. For that op, a package in blackList is always
        // excepted. An unlisted package defers to the test policy on SDK 36 and above, and returns
        // false below that. Example: op 10042, unlisted package, SDK 35 gives false.
        if (op != 10042) {
            return false;
        }
        if (!blackList.contains(pkg)) {
            if (Build.VERSION.SDK_INT < 36) {
                return false;
            }
            if (!AppOpsUtilsCompat.isExceptionByTestPolicy(pkg)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isImsPackage(String pkg) {
        return "com.mediatek.ims".equals(pkg) || "org.codeaurora.ims".equals(pkg);
    }

    public static void refreshCloudData() {
        loadScreenShareProtectData();
    }

    private static void loadScreenShareProtectData() {
        // Both keys are read before any parsing. A null or empty value leaves the current list
        // untouched and is only logged.
        String highRiskJson = MiuiSettingsCompat.SettingsCloudData.e(Application.getInstance().getContentResolver(), "screen_share_protect", "screen_share_high_risk_apps", null);
        String blackListJson = MiuiSettingsCompat.SettingsCloudData.e(Application.getInstance().getContentResolver(), "screen_share_protect", "screen_share_black_list", null);
        try {
            if (highRiskJson == null || highRiskJson.isEmpty()) {
                Log.i(TAG, "the 'screen_share_high_risk_apps' from cloud is null or empty");
            } else {
                // highRiskApps is assigned before the black list is parsed. Malformed black-list
                // JSON therefore keeps the new high-risk list alongside the old black list, while
                // malformed high-risk JSON skips the black list entirely.
                JSONArray jsonArray = new JSONArray(highRiskJson);
                List highRiskList = new ArrayList();
                for (int i = 0; i < jsonArray.length(); i++) {
                    highRiskList.add(jsonArray.optString(i));
                }
                highRiskApps = highRiskList;
            }
            if (blackListJson != null && !blackListJson.isEmpty()) {
                JSONArray blackListArray = new JSONArray(blackListJson);
                List blackListApps = new ArrayList();
                for (int i = 0; i < blackListArray.length(); i++) {
                    blackListApps.add(blackListArray.optString(i));
                }
                blackList = blackListApps;
                // Returning here skips the log below, so that log is reached only when the
                // black-list value is null or empty.
                return;
            }
            Log.i(TAG, "the 'screen_share_black_list' from cloud is null or empty");
        } catch (JSONException e) {
            Log.e(TAG, "updateScreenShareProtectData error", e);
        }
    }

    /**
     * Maps the location id to 1, the audio recorder id to 2, and anything else to 3, including the
     * video id and the 0 that pickHighestPerm can return.
     */
    public static int toPrivacyType(long perm) {
        if (perm == PermissionManager.PERM_ID_LOCATION) {
            return 1;
        }
        return perm == PermissionManager.PERM_ID_AUDIO_RECORDER ? 2 : 3;
    }

    public static void postInit() {
        if (ElectricProtectSettings.isSupportProtectScreen()) {
            BackgroundExecutor.execute(new FlaresInitTask());
        }
    }

    public PrivacyFlaresManager(Context context) {
        // Construction succeeds only when AppContextHolder reports isWithoutAutoDensity; otherwise
        // it throws before any field is set. All collections start empty, and subclasses fill them
        // after super returns.
        if (AppContextHolder.isWithoutAutoDensity()) {
            this.context = context;
            this.statusBarManager = this.context.getSystemService(StatusBarManager.class);
            this.appOpsManager = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
            this.supportedPerms = new HashSet<>();
            this.iconResMap = new ArrayMap();
            this.colorMap = new ArrayMap();
            return;
        }
        throw new RuntimeException("only construct by remote process");
    }

    /**
     * Priority is video, then audio, then location, with 0 when none is present. Example: a list
     * holding the location and audio ids returns the audio id.
     */
    protected long pickHighestPerm(List perms) {
        if (perms.contains(PermissionManager.PERM_ID_VIDEO_RECORDER)) {
            return PermissionManager.PERM_ID_VIDEO_RECORDER;
        }
        if (perms.contains(PermissionManager.PERM_ID_AUDIO_RECORDER)) {
            return PermissionManager.PERM_ID_AUDIO_RECORDER;
        }
        return perms.contains(PermissionManager.PERM_ID_LOCATION) ? PermissionManager.PERM_ID_LOCATION : 0;
    }

    protected static abstract class LedController {
        /**
         * Static, so one last state is shared by every caller. It starts false, so an initial
         * setLed(false) does nothing.
         */
        private static boolean lastLedState;
        /**
         * Computed once at class load; support is never checked again afterwards.
         */
        private static final boolean ledSupported = checkLedSupport();

        private static boolean checkLedSupport() {
            boolean supported = false;
            // Support needs API level T or later, a device name in this fixed list, and a
            // setColorCommon(int, int) method found by reflection. A missing method leaves support
            // false.
            if (SdkLevel.isAtLeastT() && Arrays.asList("yudi", "sheng", "uke", "muyu", "taiko", "koto", "piano", "yupei").contains(Build.DEVICE)) {
                Application application = Application.getInstance();
                try {
                    new ColorLightManager(application).getClass().getDeclaredMethod("setColorCommon", new Class[]{Integer.TYPE, Integer.TYPE});
                    supported = true;
                    Log.w(PrivacyFlaresManager.TAG, "supportLedControl: ");
                } catch (NoSuchMethodException e) {
                }
            }
            Log.w(PrivacyFlaresManager.TAG, "supportLedControl: " + supported);
            return supported;
        }

        public static void setLed(Context context, boolean enable) {
            // Only a change of state reaches the reflective call, so repeating the same request
            // does nothing, and lastLedState records the state last sent.
            if (ledSupported && enable != lastLedState) {
                ReflectUtils.invoke("MIUISafety-Flares", 
                    new ColorLightManager(context), "setColorCommon", 
                    new Class[]{Integer.TYPE, Integer.TYPE}, 
                    getLedColor(context, enable), 7);
                lastLedState = enable;
            }
        }

        protected static int getLedColor(Context context, boolean enable) {
            // Off is color 0. On is indigo for two listed devices and light green for all others.
            return enable ? ("piano".equals(Build.DEVICE) || "yupei".equals(Build.DEVICE)) ? 
                context.getResources().getColor(R.color.capsule_led_indigo) : 
                context.getResources().getColor(R.color.capsule_led_light_green) : 0;
        }
    }
}
