/*
 * Turns behavior events about other apps into analytics records and decides whether such tracking
 * runs on this device. A check at class load sets SUPPORTED from the platform level and a
 * reflective method lookup, and startTrackService starts MaliciousBehaviorTrackService only when
 * that flag is set. Permission ids are mapped to integer behavior codes, and
 * BehaviorTrackHelper.trackBehavior maps the same codes to an event verb and a title string, fills
 * a map with app identity and record details, and hands it to the analytics tracker.
 * isTrackEnabled samples devices with a stable per-device seed compared against a scale value, and
 * always includes builds whose mod_device property contains "_pre".
 */
package com.miui.permcenter.monitor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.miui.analytics.StatManager;
import com.miui.common.utils.SystemPropUtils;
import com.miui.common.utils.UserUtils;
import com.miui.permission.PermissionManager;
import com.miui.permission.RequiredPermissionsUtil;
import com.miui.permission.support.util.SdkLevel;
import com.miui.support.provider.MiuiSettingsCompat;

import melveNo.OaidProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import miui.security.AppBehavior;

import behavior.AppSnapshot;
import behavior.ComponentBehaviorRecord;
import behavior.LocalBehaviorTypeMapper;
import behavior.CountBehaviorRecord;
import behavior.ActivityStartBehaviorRecord;
import behavior.DurationBehaviorRecord;
import behavior.BehaviorRecord;
import com.miui.securitycenter.R;

/**
 * Holds only static members; being abstract keeps it from being instantiated directly.
 */
public abstract class MaliciousBehaviorUtils {

    /**
     * Fixed once at class load; when false, TRACKED_PACKAGES stays null and startTrackService does
     * nothing.
     */
    public static final boolean SUPPORTED;
    /**
     * A fixed-size list from Arrays.asList when SUPPORTED, so add or remove throws
     * UnsupportedOperationException; null otherwise, so readers must check for null or SUPPORTED
     * first. The raw List type means elements come back as Object.
     */
    public static List TRACKED_PACKAGES;
    /**
     * Set at class load from the device property; once the early checks in isTrackEnabled pass, it
     * makes that method return true regardless of the sampling bucket.
     */
    public static boolean IS_PRE;

    static {
        // The reflective support check runs once here, so its result is cached in SUPPORTED for
        // the life of the process.
        boolean supported = checkSdkSupport();
        SUPPORTED = supported;
        if (supported) {
            TRACKED_PACKAGES = Arrays.asList(new String[]{"com.miui.weather2", "com.android.calendar", "com.android.deskclock",
                    "com.miui.notes", "com.android.soundrecorder", "com.mfashiongallery.emag",
                    "com.xiaomi.mibrain.speech", "com.miui.gallery", "com.miui.securitymanager",
                    "com.xiaomi.vipaccount", "com.mi.health", "com.xiaomi.shop", "com.xiaomi.market",
                    "com.xiaomi.smarthome", "com.miui.virtualsim", "com.xiaomi.gamecenter", "com.xiaomi.youpin",
                    "com.miui.newmidrive", "cn.wps.moffice_eng.xiaomi.lite", "com.android.email", "com.xiaomi.scanner",
                    "com.miui.calculator", "com.miui.newhome", "com.miui.compass"});
        } else {
            TRACKED_PACKAGES = null;
        }
        // With the empty default, an absent property yields "", which contains no "_pre", so
        // IS_PRE is false.
        IS_PRE = SystemPropUtils.getString("ro.product.mod_device", "").contains("_pre");
    }

    /**
     * Groups the analytics reporting; trackBehavior is the only public entry point, and the other
     * helpers feed it.
     */
    public abstract static class BehaviorTrackHelper {
        /**
         * Maps a behavior code to the event verb used as the analytics event name, or null for
         * unmapped codes. Codes 28 to 32, 34 and 35 break out of the switch and land on
         * "dangerous", as do 37 and 38; 33 is not listed and falls through every default to null.
         * For example, 13 reaches the innermost switch and gives "read", while 7 gives "pay".
         */
        private static String getActionVerb(int i) {
            if (i == 36) {
                return "open";
            }
            if (i != 37) {
                if (i != 38) {
                    switch (i) {
                        case 26:
                            return "duration";
                        case 27:
                            return "open";
                        case 28:
                        case 29:
                        case 30:
                        case 31:
                        case 32:
                        case 34:
                        case 35:
                            break;
                        default:
                            switch (i) {
                                case 10001:
                                case 10003:
                                case 10004:
                                    return "dangerous";
                                case 10002:
                                    return "read";
                                default:
                                    switch (i) {
                                        case 3:
                                        case 4:
                                        case 6:
                                            return "open";
                                        case 7:
                                            return "pay";
                                        default:
                                            if (i != 10) {
                                                if (i != 19) {
                                                    if (i != 22 && i != 23) {
                                                        switch (i) {
                                                            case 12:
                                                            case 13:
                                                            case 14:
                                                            case 15:
                                                            case 16:
                                                                return "read";
                                                            default:
                                                                // Null here makes trackBehavior drop the event,
                                                                // since TextUtils.isEmpty treats null as empty.
                                                                return null;
                                                        }
                                                    }
                                                    return "duration";
                                                }
                                                return "notice";
                                            }
                                            return "read";
                                    }
                            }
                    }
                }
                return "dangerous";
            }
            return "dangerous";
        }

        /**
         * Picks the start-way label from whether the activity start came from a notification.
         */
        private static String getActionTitle(Context context, boolean fromNotification) {
            return context.getResources().getString(fromNotification ? R.string.threshold_behavior_start_from_notification : R.string.threshold_behavior_start_from_ui);
        }

        /**
         * Maps a behavior code to the string resource for the readable action title, or 0 when
         * there is none. The nested tests hide two cases: 13 reaches the read_sms return below and
         * 6 reaches the start_params return at the end. Code 3 has the verb "open" but no title,
         * so it returns 0 here and trackBehavior drops it.
         */
        protected static int getBehaviorTitleRes(int i) {
            if (i == 4) {
                return R.string.threshold_behavior_start_activity;
            }
            if (i == 10) {
                return R.string.threshold_behavior_read_contacts;
            }
            if (i == 19) {
                return R.string.threshold_behavior_notification;
            }
            if (i != 6) {
                if (i == 7) {
                    return R.string.threshold_behavior_start_pay;
                }
                if (i == 12) {
                    return R.string.threshold_behavior_get_location;
                }
                if (i != 13) {
                    if (i == 14) {
                        return R.string.threshold_behavior_calendar;
                    }
                    if (i == 15) {
                        return R.string.threshold_behavior_get_product_info;
                    }
                    if (i == 16) {
                        return R.string.threshold_behavior_get_installed_app;
                    }
                    switch (i) {
                        case 22:
                            return R.string.malicious_behavior_utils_behavior_title_res_2;
                        case 23:
                            return R.string.malicious_behavior_utils_behavior_title_res;
                        default:
                            switch (i) {
                                case 26:
                                    return R.string.threshold_behavior_start_service;
                                case 27:
                                    return R.string.threshold_behavior_start_step;
                                case 28:
                                    return R.string.threshold_behavior_show_apps_on_top;
                                case 29:
                                    return R.string.threshold_behavior_get_account;
                                case 30:
                                    return R.string.threshold_behavior_update_self;
                                case 31:
                                    return R.string.threshold_behavior_request_admin;
                                case 32:
                                    return R.string.threshold_behavior_modify_system_settings;
                                default:
                                    switch (i) {
                                        case 34:
                                            return R.string.threshold_behavior_modify_desktop;
                                        case 35:
                                            return R.string.threshold_behavior_start_bluetooth;
                                        case 36:
                                            return R.string.threshold_behavior_start_editor;
                                        case 37:
                                            return R.string.threshold_behavior_live_wallpaper;
                                        case 38:
                                            return R.string.threshold_behavior_change_content;
                                        default:
                                            switch (i) {
                                                case 10001:
                                                    return R.string.threshold_behavior_in_browser;
                                                case 10002:
                                                    return R.string.threshold_behavior_get_mic;
                                                case 10003:
                                                    return R.string.threshold_behavior_force_download;
                                                case 10004:
                                                    return R.string.threshold_behavior_install_ad;
                                                default:
                                                    return 0;
                                            }
                                    }
                            }
                    }
                }
                return R.string.threshold_behavior_read_sms;
            }
            return R.string.threshold_behavior_start_params;
        }

        /**
         * Reports one behavior event only when both the verb and the title resolve for code i;
         * codes missing either are skipped without any log. A non-null snapshot supplies the app
         * identity so the package manager is not queried, and threshold is copied into the event
         * unchanged as threshold_value.
         */
        public static void trackBehavior(Context context, int i, int threshold, BehaviorRecord record, AppSnapshot snapshot) {
            String actionVerb = getActionVerb(i);
            int behaviorTitleRes = getBehaviorTitleRes(i);
            // Both lookups must succeed; for example, code 33 fails the verb and code 3 fails the
            // title, and neither is reported.
            if (TextUtils.isEmpty(actionVerb) || behaviorTitleRes == 0) {
                return;
            }
            HashMap hashMap = new HashMap();
            hashMap.put("action", context.getResources().getString(behaviorTitleRes));
            hashMap.put("app_package_name", record.getPackageName());
            // Without a snapshot the identity fields come from the installed package, which works
            // only while the package is still installed.
            if (snapshot == null) {
                try {
                    // Flag 64 is PackageManager.GET_SIGNATURES, requested so the signature hash
                    // below can be computed from this PackageInfo.
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(record.getPackageName(), 64);
                    hashMap.put("app_display_name", context.getPackageManager().getApplicationLabel(packageInfo.applicationInfo));
                    hashMap.put("app_version_code", packageInfo.versionCode);
                    hashMap.put("app_version_name", packageInfo.versionName);
                    hashMap.put("app_sign", RequiredPermissionsUtil.getPackageSHA256(packageInfo));
                } catch (PackageManager.NameNotFoundException e) {
                    // On a missing package the exception is only printed and the event still goes
                    // out, lacking the display name, version and signature fields.
                    e.printStackTrace();
                }
            } else {
                hashMap.put("app_display_name", snapshot.getDisplayName());
                hashMap.put("app_version_code", snapshot.getVersionCode());
                hashMap.put("app_version_name", snapshot.getVersionName());
                hashMap.put("app_sign", snapshot.getSign());
            }
            hashMap.put("threshold_value", threshold);
            // The extra fields depend on both the verb and the runtime class of the record. The
            // branch order matters: a "dangerous" record that is a CountBehaviorRecord or DurationBehaviorRecord
            // takes those earlier branches and never reaches the ActivityStartBehaviorRecord or ComponentBehaviorRecord
            // handling below.
            if ("open".equals(actionVerb)) {
                // Only code 4 with an activity-start record gets downstream component details;
                // other "open" codes with a mismatched record type send just the base fields.
                if (4 == i && (record instanceof ActivityStartBehaviorRecord)) {
                    ActivityStartBehaviorRecord startRecord = (ActivityStartBehaviorRecord) record;
                    ComponentName unflattenFromString = ComponentName.unflattenFromString(startRecord.getComponent());
                    // A component string that cannot be parsed aborts the whole event, so nothing
                    // is tracked for it.
                    if (unflattenFromString == null) {
                        return;
                    }
                    hashMap.put("app_start_way", getActionTitle(context, startRecord.isFromNotification()));
                    hashMap.put("app_downstream_package_name", unflattenFromString.getPackageName());
                    hashMap.put("app_downstream_component_name", unflattenFromString.getClassName());
                    hashMap.put("app_read_times", startRecord.getReadTimes());
                } else if ((6 == i || 27 == i || 36 == i) && (record instanceof ComponentBehaviorRecord)) {
                    ComponentBehaviorRecord componentRecord = (ComponentBehaviorRecord) record;
                    hashMap.put("app_component", componentRecord.getComponent());
                    hashMap.put("app_read_times", componentRecord.getReadTimes());
                }
            } else if ("pay".equals(actionVerb) && (record instanceof ActivityStartBehaviorRecord)) {
                ActivityStartBehaviorRecord payRecord = (ActivityStartBehaviorRecord) record;
                ComponentName unflattenFromString2 = ComponentName.unflattenFromString(payRecord.getComponent());
                if (unflattenFromString2 == null) {
                    return;
                }
                hashMap.put("pay_way_package_name", unflattenFromString2.getPackageName());
                hashMap.put("app_component", unflattenFromString2.getClassName());
                hashMap.put("app_read_times", payRecord.getReadTimes());
            } else if (("read".equals(actionVerb) || "notice".equals(actionVerb) || "dangerous".equals(actionVerb)) && (record instanceof CountBehaviorRecord)) {
                hashMap.put("app_read_times", record.getReadTimes());
            } else if (("duration".equals(actionVerb) || "dangerous".equals(actionVerb)) && (record instanceof DurationBehaviorRecord)) {
                // Duration is stored as a String, unlike read counts, which go in as numbers.
                hashMap.put("duration", String.valueOf(record.getDuration()));
            } else if ("dangerous".equals(actionVerb)) {
                if (record instanceof ActivityStartBehaviorRecord) {
                    ActivityStartBehaviorRecord startRecord = (ActivityStartBehaviorRecord) record;
                    ComponentName unflattenFromString3 = ComponentName.unflattenFromString(startRecord.getComponent());
                    if (unflattenFromString3 == null) {
                        return;
                    }
                    hashMap.put("app_start_way", getActionTitle(context, startRecord.isFromNotification()));
                    hashMap.put("app_downstream_package_name", unflattenFromString3.getPackageName());
                    hashMap.put("app_downstream_component_name", unflattenFromString3.getClassName());
                    hashMap.put("app_read_times", startRecord.getReadTimes());
                } else if (record instanceof ComponentBehaviorRecord) {
                    ComponentBehaviorRecord componentRecord = (ComponentBehaviorRecord) record;
                    hashMap.put("app_component", componentRecord.getComponent());
                    hashMap.put("app_read_times", componentRecord.getReadTimes());
                }
            }
            // The verb becomes the event name, so codes that share a verb, such as 10 and 13, are
            // told apart only by the action title in the map.
            StatManager.getInstance().track(actionVerb, hashMap, "malicious_app_track");
        }
    }

    /**
     * Decides per device whether tracking runs: only user 0 qualifies, and the OAID and the build
     * incremental must both be non-empty. For a given OAID and build, the seed is always the same,
     * so the outcome changes only with the scale value.
     */
    public static boolean isTrackEnabled(Context context) {
        if (UserUtils.getCurrentUserId() != 0) {
            return false;
        }
        String oaid = OaidProvider.getOaid(context);
        String incremental = Build.VERSION.INCREMENTAL;
        boolean doTrack = false;
        if (TextUtils.isEmpty(oaid) || TextUtils.isEmpty(incremental)) {
            return false;
        }
        // The last OAID character must be a hex digit; its value is added to the hash of the
        // incremental string, and the mask clears the sign bit so the modulo below stays in 0..99.
        // For example, a last digit "a" gives 10, and with a hash of 1224 the seed is 1234, so the
        // bucket is 34.
        int seed = (Integer.parseInt(oaid.substring(oaid.length() - 1), 16) + incremental.hashCode()) & Integer.MAX_VALUE;
        int cloudScale = MiuiSettingsCompat.SettingsCloudData.b(context.getContentResolver(), CloudConfigKeys.CLOUD_MODULE, CloudConfigKeys.CLOUD_SCALE_KEY, 0);
        // cloudScale acts as a percentage. With 0 no device passes the bucket test, and with 100
        // every device does; the bucket 34 above passes only when cloudScale is greater than 34.
        // IS_PRE bypasses the bucket test.
        if (seed % 100 < cloudScale || IS_PRE) {
            doTrack = true;
        }
        Log.i("Malicious-Utils", "isTrackEnable seed:" + seed + ",cloudScale:" + cloudScale + ",doTrack:" + doTrack + ",IS_PRE:" + IS_PRE);
        return doTrack;
    }

    /**
     * Does nothing on unsupported devices; forceUpdate reaches the service as the boolean extra
     * "extra_force_update".
     */
    public static void startTrackService(Context context, boolean forceUpdate) {
        if (SUPPORTED) {
            Intent intent = new Intent(context, MaliciousBehaviorTrackService.class);
            intent.putExtra("extra_force_update", forceUpdate);
            context.startService(intent);
        }
    }

    /**
     * Support needs platform level T or later and a declared startWatchingAppBehavior(int,
     * boolean) on the security manager class. Any exception from the lookup, such as
     * NoSuchMethodException, yields false.
     */
    private static boolean checkSdkSupport() {
        if (SdkLevel.isAtLeastT()) {
            try {
                miui.security.SecurityManager.class.getDeclaredMethod("startWatchingAppBehavior", new Class[]{Integer.TYPE, Boolean.TYPE});
                return true;
            } catch (Exception unused) {
                return false;
            }
        }
        return false;
    }

    /**
     * Only operation 10042 maps to behavior 10003; every other operation gives 0, meaning no
     * behavior.
     */
    private static int mapSubOperation(int op) {
        return op != 10042 ? 0 : 10003;
    }

    /**
     * Translates a permission id and an operation into a behavior code, giving 0 when nothing
     * matches. The non-zero results are exactly the codes that isTrackableBehavior accepts, and
     * each has both a verb and a title in BehaviorTrackHelper.
     */
    public static int getBehaviorTypeByPermId(long permId, int op) {
        if (permId == PermissionManager.PERM_ID_LOCATION) {
            return 12;
        }
        if (permId == PermissionManager.PERM_ID_GET_INSTALLED_APPS) {
            return 16;
        }
        if (permId == PermissionManager.PERM_ID_READCONTACT) {
            return 10;
        }
        if (permId == PermissionManager.PERM_ID_READSMS) {
            return 13;
        }
        if (permId == PermissionManager.PERM_ID_CALENDAR) {
            return 14;
        }
        if (permId == PermissionManager.PERM_ID_PHONEINFO) {
            return 15;
        }
        if (permId == PermissionManager.PERM_ID_AUDIO_RECORDER) {
            return 10002;
        }
        // The operation is consulted only when permId is 0; an unmatched non-zero permId returns 0
        // even if op is 10042.
        return permId == 0 ? mapSubOperation(op) : 0;
    }

    /**
     * Types above 10000 are locally defined codes and go through LocalBehaviorTypeMapper. Lower values
     * go through AppBehavior.
     */
    public static int toBehaviorType(int i) {
        return i > 10000 ? LocalBehaviorTypeMapper.mapBehaviorType(i) : AppBehavior.getBehaviorType(i);
    }

    /**
     * Accepts exactly the eight codes that getBehaviorTypeByPermId can return as non-zero. 0 and
     * every other code, such as the activity-start code 4, are rejected.
     */
    public static boolean isTrackableBehavior(int i) {
        return i == 10 || i == 10002 || i == 10003 || i == 12 || i == 13 || i == 14 || i == 15 || i == 16;
    }

    /**
     * Key strings grouped for configuration lookups; in this class only CLOUD_MODULE and
     * CLOUD_SCALE_KEY are read, by isTrackEnabled. The fields are static but not final, so any
     * code can reassign them.
     */
    public abstract static class CloudConfigKeys {
        public static String CLOUD_MODULE = "PrivacyProtection";
        public static String CLOUD_SCALE_KEY = "MaliciousBehaviorTrackScale";
        public static String CLOUD_THRESHOLD_KEY = "MaliciousBehaviorTrackThreshold";
        public static String BEHAVIOR_KEY = "behavior";
        public static String INCLUDE_SYSTEM_KEY = "include_system";
        public static String INCLUDE_APPS_KEY = "include_apps";
        public static String EXCLUDE_APPS_KEY = "exclude_apps";
        public static String RECORD_THRESHOLD_KEY = "record_threshold";
        public static String DEFAULT_REPORT_THRESHOLD_KEY = "default_report_threshold";
        public static String SPECIAL_REPORT_THRESHOLD_KEY = "special_report_threshold";
    }
}
