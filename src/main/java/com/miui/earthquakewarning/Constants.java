/*
 * Gathers the preference keys, service endpoints, identifiers and numeric levels the earthquake
 * warning code shares, as public static final fields with no methods. Fields set from literals are
 * compile-time constants, which the compiler copies into each class that reads them. Reading one
 * therefore does not initialize Constants, and a changed value needs those readers rebuilt. The
 * page URLs and the LEVEL thresholds instead call
 * EarthquakeWarningManager.getInstance().isNewEarthPolicy() when Constants is first initialized,
 * so EarthquakeWarningManager must be usable by then, and these values keep whatever the policy
 * was at that moment.
 */
package com.miui.earthquakewarning;

import miui.os.Build;

/**
 * 地震预警相关常量
 */
public class Constants {
    /**
     * A constant false, so code guarded by if (IS_DEBUG_MODE) is left out at compile time;
     * flipping it only reaches classes recompiled against it.
     */
    public static final boolean IS_DEBUG_MODE = false;
    // ============== 服务器常用地址 ==============
    public static final String BASE_URL = "https://api.warning-service.example";
    private static final String URL_SERVER_ROOT = "https://api.warning-service.example";

    // ============== 医疗卡 ==============
    public static final String PREF_KEY_EXPECTEDDATE = "preference_key_medical_card_expected_date";

    // ============== 请求地址 ==============
    public static final String REQUEST_SIGNATURE_URL = "https://srv.warning-service.example/earthquake/warning/signature";
    public static final String REQUEST_SUPPORT_CITY_URL = "https://srv.warning-service.example/earthquake/warning/supportCityCode";
    public static final String REQUEST_WARNLIST_URL = "https://srv.warning-service.example/earthquake/warning/records";
    /**
     * Unlike the three srv-host URLs above, this one is on the same host as BASE_URL, so a host
     * change has to touch both groups.
     */
    public static final String REQUEST_WHITELIST_URL = "https://api.warning-service.example/universalWhitelist/checkUserId";

    // ============== UUID ==============
    public static final String UUID_CITY_CODE = "<uuid-city-code>";
    public static final String UUID_NEW_CITY_CODE = "<uuid-new-city-code>";
    public static final String UUID_WHITELIST_CONFIG = "<uuid-whitelist-config>";
    public static final String UUID_WARNLIST_CODE = "<uuid-config>";
    public static final String UUID_UPLOAD_CONFIG = "<uuid-config>";

    public static final String UUID_MONITOR_DATA_UPLOAD = "<uuid-monitor-data-upload>";

    // ============== 地震预警省市编码 ==============
    public static final String REQUEST_AREA_CODE_URL = "https://api.warning-service.example/LBS/geoconv/admin";

    // ============== 安全附加 apk ==============
    public static final String SECURITY_ADD_PACKAGE = "com.miui.securityadd";
    public static final int SECURITY_ADD_VERSION = 91032;

    // ============== Activity 跳转 Extra key ==============
    public static final String INTENT_KEY_EARTHQUAKE_WARNING_GUIDE_POSITION = "key_earthquake_warning_guide_position";

    // ============== MMI等级 ==============
    public static final int MMI_LEVEL_1 = 1;
    /**
     * Levels 1 to 9 equal their own number, so such a level can be used directly as a count or
     * compared numerically.
     */
    public static final int MMI_LEVEL_2 = 2;
    public static final int MMI_LEVEL_3 = 3;
    public static final int MMI_LEVEL_4 = 4;
    public static final int MMI_LEVEL_5 = 5;
    public static final int MMI_LEVEL_6 = 6;
    public static final int MMI_LEVEL_7 = 7;
    public static final int MMI_LEVEL_8 = 8;
    public static final int MMI_LEVEL_9 = 9;
    /**
     * Uses -1 rather than 10 for every level of 10 or more, so it sorts below MMI_LEVEL_1 in any
     * numeric comparison and has to be tested for by equality.
     */
    public static final int MMI_LEVEL_10_ABOVE = -1;

    // ============== 设置中的开关状态 ==============
    public static final int EARTHQUAKE_WARNING_CLOSE_IN_SETTING = 0;
    /**
     * Pairs with EARTHQUAKE_WARNING_CLOSE_IN_SETTING as 1 for on and 0 for off; no other state
     * value is defined.
     */
    public static final int EARTHQUAKE_WARNING_OPEN_IN_SETTING = 1;

    // ============== SharedPreference Key ==============
    public static final String PREFERENCE_KEY_OPEN_EARTHQUAKE_WARNING = "key_open_earthquake_warning";
    /**
     * Each value here is the literal key string itself, so changing one changes which stored entry
     * it names, and a value saved under the old string is no longer found through it.
     */
    public static final String PREFERENCE_KEY_AREA_DB_UPDATE = "key_area_need_update";
    public static final String PREFERENCE_KEY_SET_TOPIC_TIME = "key_earthquake_warning_set_topic_time";
    public static final String PREFERENCE_KEY_SELECT_PUSH_INTENSITY = "key_select_push_intensity";
    public static final String PREFERENCE_KEY_OPEN_LOW_EARTHQUAKE_WARNING = "key_open_low_earthquake_warning";
    public static final String PREFERENCE_KEY_PREVIOUS_VOLUME = "key_earthquake_warning_previous_volume";
    public static final String PREFERENCE_KEY_PREVIOUS_BRIGHTNESS_MODE = "key_earthquake_warning_previous_brightness_mode";
    public static final String PREFERENCE_KEY_PREVIOUS_BRIGHTNESS = "key_earthquake_warning_previous_brightness";
    public static final String PREFERENCE_KEY_PREVIOUS_AREA_CODE = "key_earthquake_warning_previous_area_code";
    public static final String PREFERENCE_KEY_PREVIOUS_AREA_DISTRICT_CODE = "key_earthquake_warning_previous_area_district_code";
    public static final String PREFERENCE_KEY_PREVIOUS_DISTRICT = "key_earthquake_warning_previous_district";
    public static final String PREFERENCE_KEY_PREVIOUS_GPS = "key_earthquake_warning_previous_gps";
    public static final String PREFERENCE_KEY_PREVIOUS_GEO_HASH_CODE = "key_earthquake_warning_previous_geo_hash_code";
    public static final String PREFERENCE_KEY_EARTHQUAKE_WARNING_FIRST_GUIDE = "key_earthquake_warning_first_guide";
    public static final String PREFERENCE_KEY_EARTHQUAKE_WARNING_CONTACT = "key_earthquake_warning_contact";
    public static final String PREFERENCE_KEY_EARTHQUAKE_WARNING_CONTACT_NAME = "key_earthquake_warning_contact_name";
    public static final String PREFERENCE_KEY_EARTHQUAKE_WARNING_OPEN_MONITOR = "key_earthquake_warning_open_monitor";
    public static final String PREFERENCE_KEY_EARTHQUAKE_WARNING_MONITOR_ORDER = "key_earthquake_warning_monitor_order";
    public static final String PREFERENCE_KEY_EARTHQUAKE_WARNING_MONITOR_TOKEN = "key_earthquake_warning_monitor_token";
    public static final String PREFERENCE_KEY_EARTHQUAKE_WARNING_MONITOR_LOCATION_LAT = "key_earthquake_warning_monitor_location_lat";
    public static final String PREFERENCE_KEY_EARTHQUAKE_WARNING_MONITOR_LOCATION_LNG = "key_earthquake_warning_monitor_location_lng";
    public static final String PREFERENCE_KEY_EARTHQUAKE_WARNING_NEED_RESTORE = "key_earthquake_warning_need_restore";
    public static final String IS_FIRST_TIME_TO_CHECK_SLEEP_MODE = "is_first_time_to_check_sleep_mode";

    // ============== INFO Key ==============
    public static final String PREF_KEY_NAME = "preference_key_earthquake_warning_emergency_name";
    /**
     * Keys in this group mix two prefixes, preference_key_earthquake_warning_emergency_ and
     * preference_key_medical_card_, so each constant has to be used as is rather than built from
     * one shared prefix.
     */
    public static final String PREF_KEY_BLOOD_TYPE = "preference_key_earthquake_warning_emergency_blood_type";
    public static final String PREF_KEY_BIRTHDAY = "preference_key_earthquake_warning_emergency_birthday";
    public static final String PREF_KEY_GENDER = "preference_key_medical_card_gender";
    public static final String PREF_KEY_HEIGHT = "preference_key_medical_card_height";
    public static final String PREF_KEY_WEIGHT = "preference_key_medical_card_weight";
    public static final String PREF_KEY_ADDRESS = "preference_key_medical_card_address";
    public static final String PREF_KEY_IS_PREGNENT = "preference_key_medical_card_is_pregnent";
    public static final String PREF_KEY_ALLERGY = "preference_key_earthquake_warning_emergency_allergy";
    public static final String PREF_KEY_MEDICINE = "preference_key_earthquake_warning_emergency_medicine";
    public static final String PREF_KEY_MEDICAL = "preference_key_earthquake_warning_emergency_medical";
    public static final String PREF_KEY_ORGAN_DONATION = "preference_key_earthquake_warning_emergency_organ_donation";
    public static final String PREF_KEY_IDCARD = "preference_key_earthquake_warning_emergency_idcard";
    public static final String PREF_KEY_DELETE = "preference_key_earthquake_warning_emergency_delete";
    public static final String PREF_KEY_ALL_INFO_DELETE = "preference_key_earthquake_warning_emergency_all_info_delete";

    // ============== 页面Url ==============
    private static final String EARTHQUAKE_PATH = EarthquakeWarningManager.getInstance().isNewEarthPolicy() ? "/earthquake-early-warning-tw" : "/earthquake-early-warning";
    /**
     * Built from EARTHQUAKE_PATH, which picks the -tw path when isNewEarthPolicy() returns true.
     * The result is fixed at class initialization, so a later policy change does not alter this
     * URL.
     */
    public static final String URL_EARTHQUAKE_WARNING_DESC = "https://embed.warning-service.example" + EARTHQUAKE_PATH;
    /**
     * Picks /earthquake-global when Build.IS_INTERNATIONAL_BUILD is true and /earthquake
     * otherwise, independent of the policy check that sets the other page paths.
     */
    public static final String URL_EARTHQUAKE_WARNING_PRIVACY = "https://privacy.vendor.example" + (Build.IS_INTERNATIONAL_BUILD ? "/earthquake-global" : "/earthquake");
    /**
     * Shares the policy-chosen path with URL_EARTHQUAKE_WARNING_DESC and appends /dsclaimer; when
     * the policy check is false, the path is /earthquake-early-warning/dsclaimer.
     */
    public static final String URL_EARTHQUAKE_WARNING_AGREEMENT = "https://embed.warning-service.example" + EARTHQUAKE_PATH + "/dsclaimer";
    /**
     * Fixed path ending in a slash, unaffected by both the build flag and the policy check.
     */
    public static final String URL_EARTHQUAKE_MONITOR_PRIVACY = "https://privacy.vendor.example/earthquake_monitor/";

    // ============== 传感器相关 ==============
    public static final int EQM_SENSOR_ID = 33171100;
    /**
     * Same host as BASE_URL, but written out in full rather than built from it, so a host change
     * needs each volunteer URL edited.
     */
    public static final String REQUEST_MONITOR_VOLUNTEERS_REGISTER_URL = "https://api.warning-service.example/earthquake/volunteer/register";
    public static final String REQUEST_MONITOR_VOLUNTEERS_CANCEL_REGISTER_URL = "https://api.warning-service.example/earthquake/volunteer/cancelRegister";
    public static final String REQUEST_MONITOR_DATA_UPLOAD_URL = "https://api.warning-service.example/earthquake/volunteer/sensor/upload";

    // ============== 地震监测志愿者人数查询地址 ==============
    public static final String REQUEST_MONITOR_VOLUNTEERS_COUNT_URL = "https://api.warning-service.example/earthquake/volunteer/countVolunteers";
    public static final String EARTHQUAKE_PUBKEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlUpEjMQOi0gXDO769bGW/Dnr1CcXTY3Hg9C8DmPJKuUC4JBxoAFCAkmdJc6oGFqHQFNw3Pl6vqpAa6D6NYCkqwUhgrnx1x37SsneTZo0+FezL7FlCrHFkG+eN0uHRYbUt7cwHq4fyyF4CvitXkMlXAjsgPFryjRSbED0s4IdBpZD6fmsbQcNb0Y+aViRB9vp0xm2Qit0NRFjgHEav/R5ksxD1iEHF0Gmrhoy+Ts1pVSQQhIbJz73AcgSn2NFQ0YcMs3zm4EEUl0TGOLwGeVmLFr9zl4BR6wcX9Ik4BEM/jees47vopM4vTcaUPN/KsXtj1GDsF6fwyyW9IX8Uo14JQIDAQAB";

    // 震级阈值，随预警政策而不同
    public static final float LEVEL_1 = EarthquakeWarningManager.getInstance().isNewEarthPolicy() ? 2.0f : 2.0f;
    /**
     * Magnitude thresholds per policy. With isNewEarthPolicy() true they are 2.0, 3.0, 4.0 and
     * 5.0; otherwise they are 2.0, 2.5, 3.0 and 4.0, and LEVEL_1 is 2.0 either way. Each line
     * calls isNewEarthPolicy() again, so all four agree only if it gives the same answer each
     * time.
     */
    public static final float LEVEL_2 = EarthquakeWarningManager.getInstance().isNewEarthPolicy() ? 3.0f : 2.5f;
    /**
     * For example, a magnitude of 3.5 is at or above LEVEL_3 under the old policy (3.0) but below
     * it under the new one (4.0).
     */
    public static final float LEVEL_3 = EarthquakeWarningManager.getInstance().isNewEarthPolicy() ? 4.0f : 3.0f;
    public static final float LEVEL_4 = EarthquakeWarningManager.getInstance().isNewEarthPolicy() ? 5.0f : 4.0f;


}
