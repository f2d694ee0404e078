/*
 * Decides, for the app page in front, which camera and conversation effects are offered, and
 * switches those effects through system properties and stored preferences. loadTargetApps rebuilds
 * static tables keyed by "package/activity" from JSON lists. Each list comes from a stored
 * preference when one is set and otherwise from a bundled asset, and a page named in several lists
 * becomes one BeautySetting carrying several scene features. A lazily built singleton tracks the
 * current and last page, setCurrentInfo binds the current page's entry, and the per-feature checks
 * for the current page read that entry. Front-light support is fetched asynchronously when the
 * singleton is built and is re-read from its preference until that fetch succeeds. Table reads and
 * the rebuild share the class lock, so a reader never sees a half-built table.
 */
package app.beauty;

import melveNo.TaskScheduler;

import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import app.settings.AppSettingsPrefs;
import D2.PrefFetcher;
import collection.CollectionUtils2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.common.DeviceFeatureUtils;
import pelvibex.VideoBoxSettings;
import app.conversation2.TemperatureHelper;
import conversation.ConversationManager;

import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.SystemPropUtils;
import melveNo.SystemVersion;
import com.miui.soltezo.utils.AssetUtils;
import com.miui.common.utils.DisplayUtils;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.soltezo.utils.PreferenceUtils;
import com.miui.soltezo.utils.SplitScreenUtils;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miui.util.FeatureParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeautyUtils {
    /**
     * Device names filled once by the static initializer from pref_privacy_support_devices;
     * isPrivacyCameraSupported requires the current device to be listed here, and later preference
     * writes do not refresh it.
     */
    private static List supportedDevices;
    /**
     * Page entries keyed by makeKey; cleared and refilled only inside loadTargetApps while holding
     * the class lock.
     */
    private static final Map activityInfos = new ArrayMap();
    /**
     * Built-in entries that fillActivityInfos copies into activityInfos, but only when the
     * gesture-emoji property is present.
     */
    private static final Map defaultInfos;
    /**
     * Created on first getInstance; resetInstance drops it so the next call builds a fresh one.
     */
    private static BeautyUtils instance;
    /**
     * Evaluated once at class load, so a later change to the feature value is not seen until the
     * process restarts.
     */
    private static final int maxBrightness = computeMaxBrightness();
    /**
     * Keyed by package name alone, so when one package has several portrait-center activities the
     * last one parsed wins.
     */
    private static final Map portraitInfos = new HashMap<>();
    private String currentCls;
    /**
     * Entry looked up for currentPkg/currentCls by setCurrentInfo; null when the page is in no
     * list. getCurrentInfo reads it under this instance's monitor.
     */
    private BeautySetting currentInfo;
    private String currentPkg;
    /**
     * Together with lastCls, written only by setLastPage.
     */
    private String lastPkg;
    private String lastCls;
    /**
     * Fallback device names used by isDeviceInList only while the stored privacy device list is
     * empty.
     */
    private final List defaultDevices = new ArrayList<>();
    /**
     * Volatile because the asynchronous preference callback writes it while other threads read it.
     */
    private volatile boolean frontLightSupported;
    /**
     * Becomes true only in a successful fetch callback; while false, updateFrontLightState
     * re-reads the preference on every query.
     */
    private boolean lightInited = false;
    /**
     * Filled lazily by isDeviceInList from the stored list; if that list is empty it stays empty
     * and is retried on the next call.
     */
    private final List privacyDevices = new ArrayList<>();

    static {
        List arrayList = new ArrayList<>();
        supportedDevices = arrayList;
        Map hashMap = new HashMap<>();
        defaultInfos = hashMap;
        // The seeded entry carries only the gesture-effect feature and has empty sizes; it reaches
        // activityInfos only through fillActivityInfos.
        BeautySetting beautySetting = new BeautySetting("com.xiaomi.mihomemanager", "com.xiaomi.mihomemanager.ui.SimulateVideoCallActivity", "", "", BeautySetting.SceneFeature.GESTURE_EFFECT);
        hashMap.put(makeKey("com.xiaomi.mihomemanager", "com.xiaomi.mihomemanager.ui.SimulateVideoCallActivity"), beautySetting);
        // The stored device list is read here just once; an empty or unparsable value leaves
        // supportedDevices empty, which makes isPrivacyCameraSupported false except on the special
        // light device.
        List<String> supportDevices = getPrivacySupportDevices();
        if (!CollectionUtils2.isEmpty(supportDevices)) {
            arrayList.addAll(supportDevices);
        }
        TaskScheduler.getInstance().schedule(new LoadTargetAppsRunnable());
    }

    /**
     * Building the singleton fills the default device list and also starts the asynchronous
     * front-light fetch.
     */
    private BeautyUtils() {
        initDefaultDevices();
    }

    public static int getScreenLightValue() {
        // Falls back to 255 when no value has been stored yet.
        return AppSettingsPrefs.getInt("pref_screen_light_value", 255);
    }

    public static void setLightPreStatus(boolean lightPreStatus) {
        AppSettingsPrefs.putBoolean("pref_light_pre_status", lightPreStatus);
    }

    /**
     * Starts the light fetch first, so its callback can arrive while the nine fallback device
     * names below are being added.
     */
    private void initDefaultDevices() {
        loadLightPref();
        this.defaultDevices.add("zeus");
        this.defaultDevices.add("cupid");
        this.defaultDevices.add("venus");
        this.defaultDevices.add("star");
        this.defaultDevices.add("mars");
        this.defaultDevices.add("haydn");
        this.defaultDevices.add("odin");
        this.defaultDevices.add("renoir");
        this.defaultDevices.add("cetus");
    }

    public static void enablePcFunc() {
        PreferenceUtils.putBoolean("pref_pc_func", true);
    }

    /**
     * Turns the face effect on for listed devices only until a choice has been recorded. Passing
     * byDefault as true sets pref_face_manually_toggled, so after the first enable every later
     * call skips. When the provided default list is empty, four built-in names are added to it.
     */
    public static void initBeautyFaceSwitch() {
        List<String> beautyFaceSupportDevices = VideoBoxSettings.getDefaultDevices();
        if (beautyFaceSupportDevices.isEmpty()) {
            beautyFaceSupportDevices.addAll(Arrays.asList("popsicle", "pandora", "pudding", "nezha"));
        }
        if (beautyFaceSupportDevices.contains(Build.DEVICE) && !AppSettingsPrefs.getBoolean("pref_face_manually_toggled", false)) {
            Log.d("BeautyUtils", "initBeautyFaceSwitch: enable beauty face by default");
            setBeautyFaceEnabled(true, true);
        }
    }

    public static void setPortraitCenterStatus(boolean status) {
        AppSettingsPrefs.putBoolean("key_portrait_center_status", status);
    }

    /**
     * Order matters. The table is cleared, then the built-in entries go in first, then each list
     * adds entries or adds its feature to an existing entry. For example, a page in both the face
     * and light lists ends with one BeautySetting holding both features, and with the sizes from
     * the light list because that list is parsed later. getInstance re-enters the class lock,
     * which Java monitors allow.
     */
    public static void loadTargetApps() {
        synchronized (BeautyUtils.class) {
            activityInfos.clear();
            portraitInfos.clear();
            fillActivityInfos();
            parseTargetApps("pref_face_support_apps", "beauty_face_support_activity_list.json", BeautySetting.SceneFeature.FACE);
            parseTargetApps("pref_light_support_apps", "beauty_light_default_support_list.json", BeautySetting.SceneFeature.LIGHT);
            parseTargetApps("pref_privacy_single_list", "privacy_single_support_activity_list.json", BeautySetting.SceneFeature.PRIVACY_SINGLE);
            parseTargetApps("pref_privacy_global_list", "privacy_all_support_activity_list.json", BeautySetting.SceneFeature.PRIVACY_GLOBAL);
            parseTargetApps("pref_portrait_center_app", "protrait_support_activity_list.json", BeautySetting.SceneFeature.PORTRAIT_CENTER);
            // The pickup feature reads one of two preference/asset pairs, chosen by the denoise
            // type.
            if (ConversationManager.isDenoiseTypeTwo()) {
                parseTargetApps("pref_pickup_phone_app_list", "pickup_support_activity_list_phone.json", BeautySetting.SceneFeature.PICKUP);
            } else {
                parseTargetApps("pref_pickup_app", "pickup_support_activity_list.json", BeautySetting.SceneFeature.PICKUP);
            }
            parseTargetApps("pref_ultraclear_app", "ultraclear_support_activity_list.json", BeautySetting.SceneFeature.ULTRACLEAR);
            parseTargetApps("pref_aisubtitle_app", "aisubtitle_support_activity_list.json", BeautySetting.SceneFeature.AISUBTITLE);
            parseTargetApps("pref_split_scene", "support_split_scene_activities.json", BeautySetting.SceneFeature.SPLIT_SCENE);
            parseTargetApps("pref_simultaneous_interpretation_list", "simultaneous_interpretation_third_app_activity_list.json", BeautySetting.SceneFeature.SIMULTANEOUS_INTERPRETATION);
            parseTargetApps("pref_simultaneous_interpretation_system_app_list", "simultaneous_interpretation_system_app_activity_list.json", BeautySetting.SceneFeature.SIMULTANEOUS_INTERPRETATION_SYSTEM_APP);
            parseTargetApps("pref_conversation_record_list", "conversation_record_activity_list.json", BeautySetting.SceneFeature.CONVERSATION_RECORD);
            parseTargetApps("pref_vt_camera_list", "vt_camera_activity_list.json", BeautySetting.SceneFeature.VT_CAMERA);
            // Rebinds currentInfo to the rebuilt table, since the old entry objects are no longer
            // in it. The gesture-effect list below is parsed after this point, so an entry only
            // that list creates is bound on the next setCurrentInfo.
            getInstance().setCurrentInfo(getInstance().currentPkg, getInstance().currentCls);
            if (ConversationManager.hasGestureEmojiProp()) {
                parseTargetApps("pref_gesture_effect_apps_list", "gesture_effect_support_list.json", BeautySetting.SceneFeature.GESTURE_EFFECT);
            }
        }
    }

    /**
     * Stored JSON is parsed only on the next loadTargetApps, and only when the denoise type is not
     * type two.
     */
    public static void setPickupApp(String apps) {
        AppSettingsPrefs.putString("pref_pickup_app", apps);
    }

    /**
     * Called right after activityInfos is cleared, so the containsKey check only matters if
     * defaultInfos ever yields duplicate keys. When the gesture-emoji property is absent, nothing
     * is copied.
     */
    private static void fillActivityInfos() {
        for (Map.Entry entry : (Set<Map.Entry>) defaultInfos.entrySet()) {
            if (ConversationManager.hasGestureEmojiProp()) {
                String key = (String) entry.getKey();
                Map map = activityInfos;
                if (!map.containsKey(key)) {
                    map.put(key, (BeautySetting) entry.getValue());
                }
            }
        }
    }

    /**
     * Takes effect on the next loadTargetApps, which also rebuilds portraitInfos from it.
     */
    public static void setPortraitCenterApp(String apps) {
        AppSettingsPrefs.putString("pref_portrait_center_app", apps);
    }

    /**
     * The callback may run after the constructor returns. onError leaves both fields untouched, so
     * the light state keeps falling back to the pref_support_front_light preference.
     */
    private void loadLightPref() {
        Log.i("BeautyUtils", "start get pref for light");
        new PrefFetcher().getBooleanAsync("pref_support_front_light", false, new PrefFetcher.ResultCallback<Boolean>() {

            @Override
            public void onResult(Boolean respond) {
                StringBuilder sb = new StringBuilder();
                sb.append("init light, onResult:");
                sb.append(respond);
                Log.i("BeautyUtils", sb.toString());
                BeautyUtils.this.frontLightSupported = respond.booleanValue();
                BeautyUtils.this.lightInited = true;
            }

            @Override
            public void onError(int code, String message) {
                StringBuilder sb = new StringBuilder();
                sb.append("fetch supportLight error, code:");
                sb.append(code);
                sb.append(",message:");
                sb.append(message);
                Log.e("BeautyUtils", sb.toString());
            }
        });
    }

    /**
     * Does nothing unless the facetracker is supported and pkg is non-empty. An unlisted package
     * sets both facetracker properties to "0". A listed one sets active to "1" and rrzosize to the
     * size from its portrait-center entry.
     */
    public static void updatePortraitEffect(String pkg) {
        if (isFacetrackerSupported() && !TextUtils.isEmpty(pkg)) {
            BeautySetting info = (BeautySetting) portraitInfos.get(pkg);
            if (info == null) {
                SystemPropUtils.setProp("persist.vendor.camera.facetracker.active", "0");
                SystemPropUtils.setProp("persist.vendor.camera.facetracker.rrzosize", "0");
                Log.i("BeautyUtils", "portrait effect disable");
                return;
            }
            SystemPropUtils.setProp("persist.vendor.camera.facetracker.active", "1");
            SystemPropUtils.setProp("persist.vendor.camera.facetracker.rrzosize", info.getSize());
            StringBuilder sb = new StringBuilder();
            sb.append("portrait effect active!  size : ");
            sb.append(info.getSize());
            Log.i("BeautyUtils", sb.toString());
        }
    }

    /**
     * The stored preference wins over the bundled asset whenever it is non-empty. Each array
     * element is an object with pkgName, activityName, size, size_small and an optional visible
     * flag that defaults to 1. Any exception, including one from an element that is not an object,
     * stops the rest of this list, but entries already added stay in the table.
     */
    private static void parseTargetApps(String cloudKey, String defaultFileName, BeautySetting.SceneFeature feature) {
        String str = AppSettingsPrefs.getString(cloudKey, "");
        if (TextUtils.isEmpty(str)) {
            str = AssetUtils.readAssetAsString(Application.I().getApplicationContext(), defaultFileName);
        }
        try {
            if (TextUtils.isEmpty(str)) {
                StringBuilder sb = new StringBuilder();
                sb.append("cloudKey = ");
                sb.append(cloudKey);
                sb.append(", str is empty!");
                Log.e("BeautyUtils", sb.toString());
                return;
            }
            JSONArray jSONArray = new JSONArray(str);
            if (jSONArray.length() > 0) {
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.optJSONObject(i);
                    // optString yields an empty string for a missing field. An entry without
                    // activityName is stored under "pkg/", which getActivityInfo never looks up
                    // because it rejects an empty class name.
                    String pkgName = jSONObject.optString("pkgName");
                    String clsName = jSONObject.optString("activityName");
                    String size = jSONObject.optString("size");
                    String sizeSmall = jSONObject.optString("size_small");
                    // Entries with visible set to anything but 1 are logged and skipped, so a list
                    // can ship a page without enabling it.
                    if (jSONObject.optInt("visible", 1) != 1) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("Invisible scene: ");
                        sb2.append(clsName);
                        Log.i("BeautyUtils", sb2.toString());
                    } else {
                        BeautySetting info = new BeautySetting(pkgName, clsName, size, sizeSmall, feature);
                        String key = makeKey(pkgName, clsName);
                        Map map = activityInfos;
                        if (!map.containsKey(key)) {
                            map.put(key, info);
                        } else {
                            BeautySetting exist = getActivityInfo(info.pkgName, info.activityName);
                            if (exist != null) {
                                exist.size = size;
                                exist.sizeSmall = sizeSmall;
                                exist.sceneFeatures.add(feature);
                            }
                        }
                        // portraitInfos takes the freshly built info rather than the existing
                        // entry, so its size is always the one from the portrait-center list.
                        if (!TextUtils.isEmpty(info.pkgName) && TextUtils.equals(BeautySetting.SceneFeature.PORTRAIT_CENTER.getKey(), feature.getKey())) {
                            portraitInfos.put(info.pkgName, info);
                        }
                    }
                }
            }
        } catch (Exception e) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("initTargetApps fail ");
            sb3.append(e);
            Log.e("BeautyUtils", sb3.toString());
        }
    }

    /**
     * getPrivacySupportDevices re-reads this on every call, but supportedDevices keeps its
     * class-load copy and privacyDevices keeps whatever it already holds.
     */
    public static void setPrivacySupportDevices(String str) {
        AppSettingsPrefs.putString("pref_privacy_support_devices", str);
    }

    public static void setPrivacyDialog(boolean status) {
        PreferenceUtils.putBoolean("pref_dialog_privacy", status);
    }

    public static void enablePrivacyFunc() {
        PreferenceUtils.putBoolean("pref_privacy_func", true);
    }

    /**
     * Parsed on the next loadTargetApps as the PRIVACY_SINGLE list.
     */
    public static void setPrivacySingleList(String apps) {
        AppSettingsPrefs.putString("pref_privacy_single_list", apps);
    }

    /**
     * Reaches the system property only when applyPrivacyRadius runs.
     */
    public static void setPrivacySize(String size) {
        AppSettingsPrefs.putString("pref_privacy_size", size);
    }

    public static boolean isAutoChangeBrightness() {
        return AppSettingsPrefs.getBoolean("sp_auto_change_brightness", false);
    }

    public static void registerEventListener() {
        TaskScheduler.getInstance().schedule(new EventListenerTask());
    }

    /**
     * False on one named device and on the "IN" region regardless of the property; otherwise the
     * vendor ability property decides, defaulting to false.
     */
    public static boolean isVcbAvailable() {
        if (TextUtils.equals("taoyao", miui.os.Build.DEVICE)) {
            return false;
        }
        return !TextUtils.equals(miui.os.Build.getRegion(), "IN") && SystemPropUtils.getBoolean("persist.vendor.vcb.ability", false);
    }

    /**
     * Stores the switch and the value together; the value is kept even when light is false, so
     * restoreSettings can reuse it.
     */
    public static void setScreenLight(boolean light, int value) {
        AppSettingsPrefs.putBoolean("pref_screen_light", light);
        AppSettingsPrefs.putInt("pref_screen_light_value", value);
    }

    public static boolean isVcbEnabled() {
        return SystemPropUtils.getBoolean("persist.vendor.vcb.enable", false);
    }

    public static boolean isBeautyFunctionOn() {
        return AppSettingsPrefs.getBoolean("sp_beauty_function", true);
    }

    public static void setUltraclearApp(String apps) {
        AppSettingsPrefs.putString("pref_ultraclear_app", apps);
    }

    public static boolean isColorSupported() {
        return SystemPropUtils.getInt("persist.vendor.vcf.colorsupport", 0) == 1;
    }

    /**
     * Passes byDefault as false, so a user toggle never sets pref_face_manually_toggled.
     */
    public static void setVcbEnable(boolean on) {
        setBeautyFaceEnabled(on, false);
    }

    /**
     * Writes the property as the literal strings "true" or "false"; isVcbEnabled reads it back
     * with the same default of false.
     */
    public static void setBeautyFaceEnabled(boolean enabled, boolean byDefault) {
        String str;
        if (enabled) {
            str = "true";
        } else {
            str = "false";
        }
        SystemPropUtils.setProp("persist.vendor.vcb.enable", str);
        if (byDefault) {
            AppSettingsPrefs.putBoolean("pref_face_manually_toggled", true);
        }
    }

    /**
     * A non-empty stored device list replaces the nine fallback names entirely; the fallback list
     * is consulted only when the stored list is empty.
     */
    private boolean isDeviceInList() {
        if (this.privacyDevices.isEmpty()) {
            this.privacyDevices.addAll(getPrivacySupportDevices());
        }
        if (!this.privacyDevices.isEmpty()) {
            return this.privacyDevices.contains(miui.os.Build.DEVICE);
        }
        return this.defaultDevices.contains(miui.os.Build.DEVICE);
    }

    /**
     * Has a side effect on every call: it writes persist.sys.privacy_camera to match the result.
     * The special light device passes outright. Any other device must be on a domestic build, be
     * in the class-load snapshot supportedDevices, and pass isDeviceInList.
     */
    public static boolean isPrivacyCameraSupported() {
        if (!isMarsLightDevice() && (miui.os.Build.IS_INTERNATIONAL_BUILD || !supportedDevices.contains(miui.os.Build.DEVICE) || !getInstance().isDeviceInList())) {
            setPrivacyCameraSys(false);
            return false;
        }
        setPrivacyCameraSys(true);
        return true;
    }

    public static void setBeautyFunction(boolean on) {
        AppSettingsPrefs.putBoolean("sp_beauty_function", on);
    }

    public static boolean isFaceFuncEnabled() {
        return PreferenceUtils.getBoolean("pref_face_func", false);
    }

    /**
     * Packs the state into one integer for persist.vendor.vcf.enable. Brightness is stored plus
     * one, and negative colours become 0. For example, on, brightness 49, colour 3 and flash
     * support give 65536 + 12288 + 100 + 1 = 77925. Fields are not masked, so callers must keep
     * brightness + 1 within 11 bits and colour within 0 to 15, or the values spill into
     * neighbouring bits.
     */
    public static void switchFrontLight(boolean on, int VQEBrightVal, int VQEColorVal, boolean isCameraSupportFlashLight) {
        VQEBrightVal++;
        // bit 0: on, bits 1-11: brightness, bits 12-15: color, bit 16: flash support
        int value = ((isCameraSupportFlashLight ? 1 : 0) << 16) + (Math.max(VQEColorVal, 0) << 12) + (VQEBrightVal << 1) + (on ? 1 : 0);
        StringBuilder sb = new StringBuilder();
        sb.append("switchFrontLight - open : ");
        sb.append(on);
        sb.append(", light : ");
        sb.append(VQEBrightVal);
        sb.append(", color : ");
        sb.append(VQEColorVal);
        sb.append(", support : ");
        sb.append(isCameraSupportFlashLight);
        sb.append(", value = ");
        sb.append(value);
        Log.i("BeautyUtils", sb.toString());
        SystemPropUtils.setProp("persist.vendor.vcf.enable", String.valueOf(value));
    }

    /**
     * An unset property (-1) counts as off; otherwise bit 0 of the packed value decides.
     */
    private static boolean isFrontLightFlagOn() {
        int value = SystemPropUtils.getInt("persist.vendor.vcf.enable", -1);
        if (value == -1) {
            return false;
        }
        return (value & 1) == 1;
    }

    /**
     * Only switches the facetracker itself; the per-app size is handled by updatePortraitEffect.
     */
    public static void switchPortraitCenter(boolean enabled) {
        StringBuilder sb = new StringBuilder();
        sb.append("switchPortraitCenter: ");
        sb.append(enabled);
        Log.i("BeautyUtils", sb.toString());
        SystemPropUtils.setProp("persist.vendor.camera.facetracker.enable", enabled ? "1" : "0");
    }

    public static boolean isLightFuncEnabled() {
        return PreferenceUtils.getBoolean("pref_light_func", false);
    }

    /**
     * Reloads the tables synchronously before the broadcast goes out.
     */
    public static void refreshTargetApps() {
        notifyTargetAppsChanged();
    }

    /** The light enhance is offered on domestic (China) builds only. */
    public static boolean isRegionSupported() {
        return !miui.os.Build.IS_INTERNATIONAL_BUILD;
    }

    public static boolean isLightPreStatus() {
        return AppSettingsPrefs.getBoolean("pref_light_pre_status", false);
    }

    /**
     * Also written as a side effect of every isPrivacyCameraSupported call.
     */
    public static void setPrivacyCameraSys(boolean status) {
        SystemPropUtils.setProp("persist.sys.privacy_camera", status ? "true" : "false");
    }

    public static void applyPrivacyRadius() {
        applyPrivacyRadiusPref();
    }

    /**
     * Needs both the device name and DeviceFeatureUtils support.
     */
    private static boolean isMarsLightDevice() {
        return TextUtils.equals("mars", miui.os.Build.DEVICE) && DeviceFeatureUtils.isSupported();
    }

    public static boolean isPortraitCenterOn() {
        return AppSettingsPrefs.getBoolean("key_portrait_center_status", false);
    }

    public static boolean isPcFuncEnabled() {
        return PreferenceUtils.getBoolean("pref_pc_func", false);
    }

    public static boolean isFacetrackerSupported() {
        return SystemPropUtils.getInt("persist.vendor.camera.facetracker.support", 0) == 1;
    }

    /**
     * A null page, or a page that has the privacy-camera feature, reads the single global status.
     * Other pages look in a stored list of "activity#0/1" strings, and the first string that
     * contains the activity name decides. For example, "com.a.Main#1" splits into ["com.a.Main",
     * "1"] and gives true. setPrivacyCameraStatus writes with the same split, so the two must stay
     * in step.
     */
    public static boolean isPrivacyCameraOpen(BeautySetting info) {
        if (info == null || getInstance().isPrivacyCameraSupportedFor(info)) {
            return AppSettingsPrefs.getBoolean("pref_privacy_global_status", false);
        }
        List<String> privacySingleSupportPkgList = AppSettingsPrefs.getList("pref_privacy_single_status", new ArrayList());
        if (CollectionUtils2.isEmpty(privacySingleSupportPkgList)) {
            return false;
        }
        String[] parts;
        try {
            Iterator it = privacySingleSupportPkgList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    return false;
                }
                String str = (String) it.next();
                if (str.contains(info.getActivityName())) {
                    parts = str.split("#");
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("BeautyUtils", "isPrivacyCameraOpen error", e);
            return false;
        }
        String status = parts[1];
        try {
            return Integer.parseInt(status) == 1;
        } catch (Exception e) {
            Log.e("BeautyUtils", "isPrivacyCameraOpen error", e);
            return false;
        }
    }

    /**
     * Same result and same property side effect as isPrivacyCameraSupported.
     */
    public static boolean isPrivacyCameraAvailable() {
        return isPrivacyCameraSupported();
    }

    public static boolean isDialogPrivacyOn() {
        return PreferenceUtils.getBoolean("pref_dialog_privacy", false);
    }

    /**
     * Joins with a slash, so "a.b" and "a.b.Main" give "a.b/a.b.Main"; every table lookup and
     * insert must build keys this way.
     */
    private static String makeKey(String pkgName, String clsName) {
        StringBuilder sb = new StringBuilder();
        sb.append(pkgName);
        sb.append("/");
        sb.append(clsName);
        return sb.toString();
    }

    public static boolean isPrivacyFuncOn() {
        return PreferenceUtils.getBoolean("pref_privacy_func", false);
    }

    /**
     * Returns 1 whenever the current page supports a feature that is available on the device but
     * whose enable flag is still unset; face, light, privacy and portrait are checked in that
     * order. Otherwise the stored type is used, defaulting to 1. The isPrivacyCameraAvailable call
     * in this chain also writes the privacy system property.
     */
    public static int getBeautyType() {
        BeautyUtils beautyUtils = getInstance();
        if ((isVcbAvailable() && beautyUtils.isFaceSupportedForCurrent() && !isFaceFuncEnabled()) || ((beautyUtils.isFrontLightAvailable() && beautyUtils.isLightSupportedForCurrent() && !isLightFuncEnabled()) || ((isPrivacyCameraAvailable() && beautyUtils.isPcSupportedForCurrent() && !isPrivacyFuncOn()) || (isFacetrackerSupported() && beautyUtils.isPortraitSupportedForCurrent() && !isPcFuncEnabled())))) {
            return 1;
        }
        return PreferenceUtils.getInt("gb_game_beauty_type", 1);
    }

    private static boolean isScreenLightOn() {
        return AppSettingsPrefs.getBoolean("pref_screen_light", false);
    }

    /**
     * Reverses switchFrontLight's brightness packing. For 77925, the low 12 bits are 101, shifting
     * right by one gives 50, and subtracting one gives 49. A value of 0 or an unset property (-1)
     * is returned unchanged.
     */
    public static int getVcfLightValue() {
        int light = SystemPropUtils.getInt("persist.vendor.vcf.enable", -1);
        return light > 0 ? ((light & 4095) >> 1) - 1 : light;
    }

    /**
     * maxBrightness comes from the device feature value when front light is available; screen
     * light uses the 0 to 255 scale.
     */
    public static int getLightValue() {
        return getInstance().isFrontLightAvailable() ? maxBrightness : 255;
    }

    public static boolean isFrontLightPref() {
        return AppSettingsPrefs.getBoolean("pref_support_front_light", false);
    }

    /**
     * Checked only when the packed light property is set (not -1) and the system version is at
     * least 10. It then scans every camera for one that reports a flash and has LENS_FACING 0, the
     * front-facing constant. Any camera-service error yields false.
     */
    public static boolean hasFlashCamera() {
        if (getVcfLightValue() >= 0 && SystemVersion.getVersion() >= 10) {
            CameraManager cameraManager = (CameraManager) Application.I().getSystemService("camera");
            try {
                for (String camera : cameraManager.getCameraIdList()) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(camera);
                    Boolean flashAvailable = (Boolean) characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    Integer lensFacing = (Integer) characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (flashAvailable != null) {
                        if (flashAvailable.booleanValue() && lensFacing != null && lensFacing.intValue() == 0) {
                            return true;
                        }
                    }
                }
                return false;
            } catch (Throwable e) {
                Log.e("BeautyUtils", "isBeautyLightEnable error", e);
                return false;
            }
        }
        return false;
    }

    /**
     * Waits on the class lock, so a lookup during loadTargetApps sees the table only after the
     * full rebuild. An empty package or class name gives null without a lookup.
     */
    public static BeautySetting getActivityInfo(String packageName, String className) {
        synchronized (BeautyUtils.class) {
            if (!TextUtils.isEmpty(packageName)) {
                if (!TextUtils.isEmpty(className)) {
                    return (BeautySetting) activityInfos.get(makeKey(packageName, className));
                }
            }
            return null;
        }
    }

    /**
     * Copies the stored size string (default "1.7") into the radius-ratio property unchanged.
     */
    private static void applyPrivacyRadiusPref() {
        SystemPropUtils.setProp("persist.sys.privacy_camera_radius_ratio", getPrivacySizeValue());
    }

    /**
     * Reloading before the local broadcast means receivers of "beauty_action_monitor_activity"
     * already see the new tables.
     */
    private static void notifyTargetAppsChanged() {
        loadTargetApps();
        LocalBroadcastManager.getInstance(Application.I()).sendBroadcast(new Intent("beauty_action_monitor_activity"));
    }

    public static boolean isFacecenterExclusive() {
        return SystemPropUtils.getInt("persist.vendor.camera.facecenter_vpp_exclusive.support", -1) == 1;
    }

    /**
     * The next getInstance builds a new object, which restarts the light fetch and starts with no
     * current or last page.
     */
    public static void resetInstance() {
        instance = null;
    }

    /**
     * The mask 61440 keeps bits 12 to 15; for 77925 that leaves 12288, which shifts down to colour
     * 3. A value of 0 or -1 is returned unchanged.
     */
    public static int getVcfColorValue() {
        int color = SystemPropUtils.getInt("persist.vendor.vcf.enable", -1);
        return color > 0 ? (color & 61440) >> 12 : color;
    }

    public static void setAisubtitleApp(String apps) {
        AppSettingsPrefs.putString("pref_aisubtitle_app", apps);
    }

    /**
     * Returns the cached flag; only while no successful fetch has arrived does it refresh the flag
     * from the stored preference first.
     */
    private boolean updateFrontLightState() {
        Log.i("BeautyUtils", "getFrontLightValue");
        if (!this.lightInited) {
            Log.i("BeautyUtils", "try to get once more");
            this.frontLightSupported = isFrontLightPref();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("current FrontLightValue:");
        sb.append(this.frontLightSupported);
        Log.i("BeautyUtils", sb.toString());
        return this.frontLightSupported;
    }

    public static void setAutoChangeBrightness(boolean autoChangeBrightness) {
        AppSettingsPrefs.putBoolean("sp_auto_change_brightness", autoChangeBrightness);
    }

    /**
     * Lazy creation under the class lock, so concurrent first callers get the same object.
     */
    public static BeautyUtils getInstance() {
        BeautyUtils beautyUtils;
        synchronized (BeautyUtils.class) {
            if (instance == null) {
                instance = new BeautyUtils();
            }
            beautyUtils = instance;
        }
        return beautyUtils;
    }

    public static void setBeautyType(int type) {
        PreferenceUtils.putInt("gb_game_beauty_type", type);
    }

    /**
     * The feature value keeps the maximum in its upper 16 bits, so 19660800 gives 300. Without the
     * feature it is 299 on large screens and 100 otherwise.
     */
    public static int computeMaxBrightness() {
        int currentMaxBrightness = FeatureParser.getInteger("softlight_current_max_smartmax", -1);
        if (currentMaxBrightness != -1) {
            return currentMaxBrightness >> 16;
        }
        return DeviceUtils.isLargeScreen() ? 299 : 100;
    }

    /**
     * Parsed on the next loadTargetApps as the FACE list.
     */
    public static void setFaceSupportApps(String apps) {
        AppSettingsPrefs.putString("pref_face_support_apps", apps);
    }

    /**
     * Returns a new list in the map's key order, or an immutable empty list. Package names repeat
     * when one package has several listed activities.
     */
    public static List getTargetAppNames(boolean isPackageList) {
        synchronized (BeautyUtils.class) {
            Map map = activityInfos;
            if (CollectionUtils2.isEmpty(map)) {
                return Collections.emptyList();
            }
            ArrayList arrayList = new ArrayList();
            for (String key : (Set<String>) map.keySet()) {
                BeautySetting info = (BeautySetting) activityInfos.get(key);
                if (info != null) {
                    arrayList.add(isPackageList ? info.pkgName : info.activityName);
                }
            }
            return arrayList;
        }
    }

    public static void enableFaceFunc() {
        PreferenceUtils.putBoolean("pref_face_func", true);
    }

    public static void setPrivacyGlobalList(String apps) {
        AppSettingsPrefs.putString("pref_privacy_global_list", apps);
    }

    /**
     * The stored value must be a JSON array; elements are converted with optString. An empty or
     * unparsable value gives an immutable empty list, so callers must copy it before changing it.
     */
    public static List getPrivacySupportDevices() {
        String privacySupportDevices = AppSettingsPrefs.getString("pref_privacy_support_devices", "");
        if (TextUtils.isEmpty(privacySupportDevices)) {
            return Collections.emptyList();
        }
        try {
            List<String> devices = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(privacySupportDevices);
            if (jsonArray.length() <= 0) {
                return devices;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                devices.add(jsonArray.optString(i));
            }
            return devices;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * Parsed on the next loadTargetApps as the LIGHT list.
     */
    public static void setLightSupportApps(String apps) {
        AppSettingsPrefs.putString("pref_light_support_apps", apps);
    }

    private static String getPrivacySizeValue() {
        return AppSettingsPrefs.getString("pref_privacy_size", "1.7");
    }

    public static void enableLightFunc() {
        PreferenceUtils.putBoolean("pref_light_func", true);
    }

    /**
     * Each of these per-feature checks is false when the current page has no entry.
     */
    public boolean isFaceSupportedForCurrent() {
        BeautySetting info = getCurrentInfo();
        return info != null && info.hasFaceFeature();
    }

    public boolean isLightSupportedForCurrent() {
        BeautySetting info = getCurrentInfo();
        return info != null && info.hasLightFeature();
    }

    public boolean isPortraitSupportedForCurrent() {
        BeautySetting info = getCurrentInfo();
        return info != null && info.hasPortraitFeature();
    }

    public boolean isPcSupportedForCurrent() {
        BeautySetting info = getCurrentInfo();
        return info != null && info.hasPcFeature();
    }

    /**
     * Updates both the cached flag and the preference, so the fallback read in
     * updateFrontLightState agrees with it even before the fetch finishes.
     */
    public void setSupportFrontLight(boolean supported) {
        StringBuilder sb = new StringBuilder();
        sb.append("setSupportFrontLight:");
        sb.append(supported);
        Log.i("BeautyUtils", sb.toString());
        this.frontLightSupported = supported;
        AppSettingsPrefs.putBoolean("pref_support_front_light", supported);
    }

    public boolean isAlwaysSupported() {
        return true;
    }

    /**
     * Checks the given page rather than the current one.
     */
    public boolean isActivityPortraitEnabled(String pckName, String clsName) {
        BeautySetting info = getActivityInfo(pckName, clsName);
        return info != null && info.hasPortraitCenterFeature();
    }

    /**
     * With hardware front light, the packed property's on bit decides; otherwise the stored
     * screen-light switch does.
     */
    public boolean isFrontLightOn() {
        updateFrontLightState();
        if (this.frontLightSupported) {
            return isFrontLightFlagOn();
        }
        return isScreenLightOn();
    }

    /**
     * The availability check also rewrites persist.sys.privacy_camera.
     */
    public void resetPrivacySwitch() {
        if (isPrivacyCameraAvailable()) {
            switchPrivacyCamera(false);
        }
    }

    public boolean isLightAndSupported() {
        return isFrontLightAvailable() && isLightSupportedForCurrent();
    }

    /**
     * Turning the function off keeps the current brightness and colour in the packed value while
     * clearing the on bit. It also sets the global privacy status to false, since a null page
     * takes the global path, and switches off the privacy camera and portrait center where they
     * exist.
     */
    public void setBeautyFunctionEnabled(boolean open) {
        setBeautyFunction(open);
        if (!open) {
            applyFrontLight(false, getLightValueForCurrent(), getVcfColorValue());
            if (isPrivacyCameraAvailable()) {
                setPrivacyCameraStatus(false, null);
                switchPrivacyCamera(false);
            }
            if (isFacetrackerSupported()) {
                switchPortraitCenter(false);
            }
        }
    }

    /**
     * The flash-support bit is set from whether the current page has the light feature, not from
     * the camera hardware.
     */
    public void applyFrontLight(boolean open, int VQEBrightVal, int VQEColorVal) {
        updateFrontLightState();
        if (this.frontLightSupported) {
            switchFrontLight(open, VQEBrightVal, VQEColorVal, isLightSupportedForCurrent());
        } else {
            setScreenLight(open, VQEBrightVal);
        }
    }

    public boolean isFrontLightAvailable() {
        return updateFrontLightState();
    }

    public boolean isPrivacyCameraSupportedFor(BeautySetting info) {
        return info != null && info.hasPrivacyCameraFeature();
    }

    /**
     * Flips only the live switch property; the stored per-page or global status is separate.
     */
    public void switchPrivacyCamera(boolean isOpen) {
        StringBuilder sb = new StringBuilder();
        sb.append("switchPrivacyCamera : ");
        sb.append(isOpen);
        Log.i("BeautyUtils", sb.toString());
        SystemPropUtils.setProp("persist.sys.privacy_camera_switch", isOpen ? "true" : "false");
    }

    /**
     * Follows the same global or per-page split as isPrivacyCameraOpen. In the per-page list, the
     * last string containing the activity name is removed and "activity#1" or "activity#0" is
     * appended. For example, ["A#1","B#0"] with page B and status true becomes ["A#1","B#1"]. Only
     * one match is removed per call.
     */
    public void setPrivacyCameraStatus(boolean status, BeautySetting info) {
        List<String> privacySingleStatusList;
        if (info == null || isPrivacyCameraSupportedFor(info)) {
            AppSettingsPrefs.putBoolean("pref_privacy_global_status", status);
            return;
        }
        List<String> privacySingleStatusList2 = AppSettingsPrefs.getList("pref_privacy_single_status", new ArrayList());
        if (CollectionUtils2.isEmpty(privacySingleStatusList2)) {
            privacySingleStatusList = new ArrayList<>();
        } else {
            privacySingleStatusList = privacySingleStatusList2;
        }
        int i = privacySingleStatusList.size() - 1;
        while (true) {
            if (i < 0) {
                break;
            }
            String name = (String) privacySingleStatusList.get(i);
            if (!TextUtils.isEmpty(name) && name.contains(info.getActivityName())) {
                privacySingleStatusList.remove(i);
                break;
            }
            i--;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(info.getActivityName());
        sb.append("#");
        sb.append(status ? 1 : 0);
        privacySingleStatusList.add(sb.toString());
        AppSettingsPrefs.putList("pref_privacy_single_status", privacySingleStatusList);
    }

    /**
     * Takes the non-action branch, which also requires split mode to be inactive.
     */
    public boolean isSplitScreenSupported(boolean isGestureDoAction, String pckName, String clsName) {
        return checkTargetApp(isGestureDoAction, pckName, clsName, false);
    }

    /**
     * With conversation support, isGestureDoAction is ignored. A split-screen action needs the
     * split-screen feature, no hardware feature and no special device, whatever the current split
     * mode. Other calls also need split mode to be off. Without conversation support, only a
     * gesture action on a page with the gesture feature, on a non-special device, returns true.
     */
    public boolean checkTargetApp(boolean isGestureDoAction, String packageName, String className, boolean isSplitScreenAction) {
        boolean apply;
        BeautySetting info = getActivityInfo(packageName, className);
        boolean isSpecialDevice = DeviceUtils.isSpecialDevice();
        if (ConversationManager.isConversationSupported()) {
            boolean isSplitmode = SplitScreenUtils.isSplitScreenActive();
            StringBuilder sb = new StringBuilder();
            sb.append("splitMode: on");
            sb.append(isSplitmode);
            Log.i("BeautyUtils", sb.toString());
            if (isSplitScreenAction) {
                if (info == null || !info.hasSplitScreenFeature() || HardwareSupportUtils.isFeatureSupported(Application.I())) {
                    apply = false;
                } else {
                    apply = true;
                }
                return apply & (!isSpecialDevice);
            }
            boolean apply2 = false;
            if (info != null && info.hasSplitScreenFeature() && !isSplitmode && !HardwareSupportUtils.isFeatureSupported(Application.I()) && !isSpecialDevice) {
                apply2 = true;
            }
            return apply2;
        } else if (!isGestureDoAction || info == null || !info.hasGestureFeature() || isSpecialDevice) {
            return false;
        } else {
            return true;
        }
    }

    /** Turns the current effects off (front light, privacy camera, portrait center) but keeps the stored switches. */
    public void clearEffects() {
        applyFrontLight(false, getLightValueForCurrent(), getVcfColorValue());
        resetPrivacySwitch();
        disablePortraitCenter();
    }

    public void disablePortraitCenter() {
        if (isFacetrackerSupported()) {
            switchPortraitCenter(false);
        }
    }

    /**
     * Only clears the stored status, and only for a current page that has the privacy feature; the
     * live switch property is left alone.
     */
    public void closePrivacyCamera() {
        if (!isPrivacyCameraAvailable()) {
            Log.i("BeautyUtils", "closePrivacyCameraPref - not support!");
            return;
        }
        BeautySetting info = getCurrentInfo();
        if (isPrivacyCameraSwitchable(info)) {
            setPrivacyCameraStatus(false, info);
        }
    }

    /**
     * Reads the packed hardware value when front light is available, which may be -1 if the
     * property is unset; otherwise it returns the stored screen-light value.
     */
    public int getLightValueForCurrent() {
        if (isFrontLightAvailable()) {
            return getVcfLightValue();
        }
        return getScreenLightValue();
    }

    public boolean isPrivacyCameraSwitchable(BeautySetting currentPrivacyCameraInfo) {
        return currentPrivacyCameraInfo != null && currentPrivacyCameraInfo.hasPrivacyFeature();
    }

    /**
     * Calling this also rewrites the privacy system property through isPrivacyCameraAvailable.
     */
    public boolean isBeautySupported() {
        return isVcbAvailable() || isFrontLightPref() || isPrivacyCameraAvailable() || isFacetrackerSupported();
    }

    public String getClassName() {
        return this.currentCls;
    }

    public BeautySetting getCurrentInfo() {
        BeautySetting beautySetting;
        synchronized (this) {
            beautySetting = this.currentInfo;
        }
        return beautySetting;
    }

    public String getPackageName() {
        // Set by both setCurrentInfo and onForegroundPackageChanged, so it can name a newer page
        // than currentInfo describes.
        return this.currentPkg;
    }

    /** The page whose toolbox tools were loaded last, so the same page reuses them. */
    public String getLastPkgName() {
        return this.lastPkg;
    }

    public String getLastClsName() {
        return this.lastCls;
    }

    /**
     * Plain field writes with no locking; callers compare these against the current page to reuse
     * loaded tools.
     */
    public void setLastPage(String packageName, String className) {
        this.lastPkg = packageName;
        this.lastCls = className;
    }

    /**
     * The lookup waits on the class lock, so it sees a complete table. A page in no list leaves
     * currentInfo null, which turns off every per-feature check for the current page.
     */
    public void setCurrentInfo(String packageName, String className) {
        this.currentPkg = packageName;
        this.currentCls = className;
        this.currentInfo = getActivityInfo(packageName, className);
        StringBuilder sb = new StringBuilder();
        sb.append("setCurrentInfo: pkg ");
        sb.append(packageName);
        sb.append(" cls ");
        sb.append(className);
        sb.append(" info ");
        sb.append(this.currentInfo);
        Log.i("BeautyUtils", sb.toString());
    }

    /**
     * One display type raises the current brightness fraction by ten percent, capped at 1.0, so
     * 0.5 becomes 0.55 and 0.95 becomes 1.0. Otherwise the screen light value is scaled from 0 to
     * 255, so 255 gives 1.0.
     */
    public float getBrightnessToSet() {
        float val;
        if (DisplayUtils.isL9()) {
            float brightness = ScreenBrightnessReader.getBrightnessFraction(Application.I());
            val = Math.min(brightness + 0.1f * brightness, 1.0f);
        } else {
            val = Math.min(TemperatureHelper.getScreenLightValue() / 255.0f, 1.0f);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("getNeedSetBrightness isL9: ");
        sb.append(DisplayUtils.isL9());
        sb.append(", backlight value: ");
        sb.append(val);
        Log.d("BeautyUtils", sb.toString());
        return val;
    }

    /** Takes down what the conversation mode put over the screen: the privacy camera view. */
    public void dismissViews() {
        closePrivacyCamera();
    }

    /** Puts the screen light back the way it was before the conversation started. */
    public void restoreSettings() {
        // The stored brightness value is kept; only the on/off state goes back to the status
        // recorded before.
        setScreenLight(isLightPreStatus(), getScreenLightValue());
    }

    /**
     * Whether the screen's colour filter (reading / paper mode) is on; the low-light fill cannot
     * be used over it, so the beauty panel shows a hint instead.
     */
    public static boolean isFilterOn() {
        return android.provider.Settings.System.getInt(Application.getInstance().getContentResolver(), "screen_paper_mode_enabled", 0) == 1;
    }

    /** Records the package now in front; the activity change listener fills in the class. */
    public static void onForegroundPackageChanged(String packageName) {
        // Does not touch currentCls or currentInfo; those change only when setCurrentInfo runs.
        getInstance().currentPkg = packageName;
    }
}
