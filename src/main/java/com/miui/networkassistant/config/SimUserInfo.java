/*
 * Per-SIM settings store. getInstance resolves a slot to its IMSI through SubscriptionManager and
 * TelephonyManager and caches one object per key in sInstances. The key is the IMSI, or "slot"
 * plus the slot number when the IMSI is empty, and each object opens the preferences file named
 * with that same key. The String overload looks for a slot whose current IMSI matches, and
 * otherwise keeps an object with slot -1. Getters read one key with a default, and put writes one
 * key by the value's runtime type with apply. Slot queries such as subscription id and ICCID are
 * made live on each call.
 */
package com.miui.networkassistant.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.miui.networkassistant.utils.TelephonyUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One SIM's data plan, reminders and correction settings, kept in shared preferences under the
 * SIM's IMSI (the slot number while the IMSI can't be read). A data total of -1 means not set.
 */
public class SimUserInfo {
    /**
     * Guarded by the synchronized static methods. Entries are never removed, so each distinct SIM
     * key keeps its object for the life of the process.
     */
    private static final Map<String, SimUserInfo> sInstances = new HashMap<>();
    private final Context mContext;
    private final SharedPreferences mPrefs;
    private final String mImsi;
    private final int mSlotNum;

    private SimUserInfo(Context context, String imsi, int slotNum) {
        mContext = context.getApplicationContext();
        mImsi = imsi;
        mSlotNum = slotNum;
        // The file suffix matches the cache key: slot 1 with no readable IMSI uses
        // na_sim_user_info_slot1. Once the IMSI becomes readable, a different file is used, and
        // values saved under the slot name are not seen.
        mPrefs = mContext.getSharedPreferences("na_sim_user_info_" + (TextUtils.isEmpty(imsi) ? "slot" + slotNum : imsi), Context.MODE_PRIVATE);
    }

    private static String imsiOfSlot(Context context, int slot) {
        // An empty slot gives null, and callers then fall back to the slot key.
        SubscriptionInfo info = context.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(slot);
        if (info == null) {
            return null;
        }
        try {
            // A SecurityException, raised when the app may not read the IMSI, is treated the same
            // as an empty slot.
            return context.getSystemService(TelephonyManager.class).createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static synchronized SimUserInfo getInstance(Context context, int slotNum) {
        // The IMSI is read on every call, so a different card in the same slot maps to its own
        // object and file.
        String imsi = imsiOfSlot(context, slotNum);
        // For example, slot 0 with an empty or null IMSI gives the key slot0.
        String key = TextUtils.isEmpty(imsi) ? "slot" + slotNum : imsi;
        SimUserInfo info = sInstances.get(key);
        if (info == null) {
            info = new SimUserInfo(context, imsi, slotNum);
            sInstances.put(key, info);
        }
        return info;
    }

    public static synchronized SimUserInfo getInstance(Context context, String imsi) {
        // Only slots 0 and 1 are scanned. TextUtils.equals treats two nulls as equal, so a null
        // IMSI matches the first slot whose IMSI cannot be read.
        for (int slot = 0; slot < 2; slot++) {
            if (TextUtils.equals(imsi, imsiOfSlot(context, slot))) {
                return getInstance(context, slot);
            }
        }
        // An IMSI found in neither slot is cached under itself with slot -1, so the slot-based
        // queries below see no SIM for it.
        SimUserInfo info = sInstances.get(imsi);
        if (info == null) {
            info = new SimUserInfo(context, imsi, -1);
            sInstances.put(imsi, info);
        }
        return info;
    }

    /** Makes the given instance the one getInstance hands out for its SIM. */
    public static synchronized void updateMiSimUserInfo(SimUserInfo info) {
        // The key is built the same way getInstance builds it, so the given object replaces any
        // cached one for that SIM.
        sInstances.put(TextUtils.isEmpty(info.mImsi) ? "slot" + info.mSlotNum : info.mImsi, info);
    }

    /**
     * Booleans, Integers, Longs and Floats get their typed setter; anything else is cast to
     * String, so another type throws ClassCastException. A null value reaches putString, which
     * removes the key. Each key must be read with the getter of the type it was written as.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    public String getImsi() {
        return mImsi;
    }

    public int getSlotNum() {
        return mSlotNum;
    }

    public int getSubscriptionId() {
        // Looked up on each call, so the value follows the card currently in the slot.
        SubscriptionInfo info = mContext.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(mSlotNum);
        return info == null ? SubscriptionManager.INVALID_SUBSCRIPTION_ID : info.getSubscriptionId();
    }

    public String getIccid() {
        SubscriptionInfo info = mContext.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(mSlotNum);
        // An empty string is returned when no active subscription is in the slot.
        return info == null ? "" : info.getIccId();
    }

    public boolean isSimInserted() {
        // The slot check comes first, so an object with slot -1 never queries the subscription
        // manager.
        return mSlotNum >= 0 && mContext.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(mSlotNum) != null;
    }

    public boolean isOversea() {
        // The first three IMSI digits are compared with 460. An IMSI starting 310 counts as
        // oversea; a null IMSI or one shorter than 3 characters does not.
        String mcc = mImsi == null || mImsi.length() < 3 ? "" : mImsi.substring(0, 3);
        return !mcc.isEmpty() && !"460".equals(mcc);
    }

    public String getPhoneNumber() { return mPrefs.getString("phone_number", ""); }
    public void setPhoneNumber(String phoneNumber) { put("phone_number", phoneNumber); }
    /**
     * Stored under its own key; getPhoneNumber and acquirePhoneNumber never read it.
     */
    public void saveMiPhoneNum(String phoneNumber) { put("mi_phone_number", phoneNumber); }

    /** The stored number, else the SIM's own. */
    public String acquirePhoneNumber() {
        String number = getPhoneNumber();
        // When the stored number is empty, the SIM's number is fetched on each call and is not
        // saved.
        return TextUtils.isEmpty(number) ? TelephonyUtil.getPhoneNumber(mContext, mSlotNum) : number;
    }

    public String getOperator() { return mPrefs.getString("operator", ""); }
    public void saveOperator(String operator) { put("operator", operator); }
    /**
     * Province and city default to -1 when never saved.
     */
    public int getProvince() { return mPrefs.getInt("province", -1); }
    public void saveProvince(int province) { put("province", province); }
    public int getCity() { return mPrefs.getInt("city", -1); }
    public void saveCity(int city) { put("city", city); }
    public void setSimLocationAlertIgnore(boolean ignore) { put("sim_location_alert_ignore", ignore); }
    public void setMiMobileOperatorModify(boolean modify) { put("mi_mobile_operator_modify", modify); }

    /** Package type: 0 monthly fixed, 1 daily card, 2 unlimited. */
    public int getBrand() { return mPrefs.getInt("brand", -1); }
    /**
     * The brand reads as -1 until it is saved.
     */
    public void saveBrand(int brand) { put("brand", brand); }
    public long getDataUsageTotal() { return mPrefs.getLong("data_usage_total", -1); }
    public void saveDataUsageTotal(long total) { put("data_usage_total", total); }
    /**
     * A total of 0 counts as set; only the -1 default means unset. isNormalCardEnable uses the
     * same test.
     */
    public boolean isTotalDataUsageSetted() { return getDataUsageTotal() >= 0; }
    public boolean isNormalCardEnable() { return isTotalDataUsageSetted(); }
    /**
     * The warning defaults to 0.9 when never saved.
     */
    public float getDataUsageWarning() { return mPrefs.getFloat("data_usage_warning", 0.9f); }
    public void saveDataUsageWarning(float warning) { put("data_usage_warning", warning); }
    /**
     * The daily, unlimited and package values that follow also default to -1 when unset.
     */
    public long getDailyWarning() { return mPrefs.getLong("daily_warning", -1); }
    public void saveDailyWarning(long warning) { put("daily_warning", warning); }
    public long getNotLimitedWarning() { return mPrefs.getLong("not_limited_warning", -1); }
    public void saveNotLimitedWarning(long warning) { put("not_limited_warning", warning); }
    public long getNotLimitedCardPackage() { return mPrefs.getLong("not_limited_card_package", -1); }
    public void setNotLimitedCardPackage(long value) { put("not_limited_card_package", value); }
    public long getDailyUsedCardPackage() { return mPrefs.getLong("daily_used_card_package", -1); }
    public void setDailyUsedCardPackage(long value) { put("daily_used_card_package", value); }
    public void setDailyUsedCardBrandIndex(int index) { put("daily_used_card_brand_index", index); }
    public void setDailyUsedCardStopNetworkOn(boolean on) { put("daily_used_card_stop_network", on); }
    public boolean isDailyUsedCardStopNetworkOn() { return mPrefs.getBoolean("daily_used_card_stop_network", false); }
    public boolean isDataUsageOverLimitStopNetwork() { return mPrefs.getBoolean("over_limit_stop_network", false); }
    public void toggleDataUsageOverLimitStopNetwork(boolean on) { put("over_limit_stop_network", on); }
    public void saveDataUsageOverLimitStopNetworkTime(long time) { put("over_limit_stop_network_time", time); }

    /**
     * All reminder types default to 0.
     */
    public int getReminderType() { return mPrefs.getInt("reminder_type", 0); }
    public int getMonthOverReminderType() { return mPrefs.getInt("month_over_reminder_type", 0); }
    public void saveMonthOverReminderType(int type) { put("month_over_reminder_type", type); }
    public int getDailyReminderType() { return mPrefs.getInt("daily_reminder_type", 0); }
    public void saveDailyReminderType(int type) { put("daily_reminder_type", type); }
    public int getInfiniteReminderType() { return mPrefs.getInt("infinite_reminder_type", 0); }
    public void saveTrafficReminderSwitch(boolean on) { put("traffic_reminder_switch", on); }
    public void saveDailyTrafficReminderSwitch(boolean on) { put("daily_traffic_reminder_switch", on); }
    public void saveInfiniteTrafficReminderSwitch(boolean on) { put("infinite_traffic_reminder_switch", on); }
    public int getReminderCount() { return mPrefs.getInt("reminder_count", 0); }
    public void saveReminderCount(int count) { put("reminder_count", count); }
    public void saveBillReminderSwitch(boolean on) { put("bill_reminder_switch", on); }
    /**
     * Tips are on until stored otherwise.
     */
    public boolean isNATipsEnable() { return mPrefs.getBoolean("na_tips_enable", true); }

    public boolean isDataUsageAutoCorrectionOn() { return mPrefs.getBoolean("auto_correction", false); }
    /**
     * This only stores the switch. isDataUsageAutoCorrectionEffective below also needs a total of
     * at least 0 and a non-empty operator, so a switch that is on with a total of -1 is not
     * effective.
     */
    public void toggleDataUsageAutoCorrection(boolean on) { put("auto_correction", on); }
    /** Auto correction runs only once the plan and the operator are known. */
    public boolean isDataUsageAutoCorrectionEffective() { return isDataUsageAutoCorrectionOn() && isTotalDataUsageSetted() && !TextUtils.isEmpty(getOperator()); }
    public void saveTrafficCorrectionAutoModify(boolean on) { put("correction_auto_modify", on); }
    public boolean isOffline() { return mPrefs.getBoolean("offline", false); }
    public String getCustomizedSmsNum() { return mPrefs.getString("customized_sms_num", ""); }
    public void saveCustomizedSmsNum(String num) { put("customized_sms_num", num); }
    public String getCustomizedSmsContent() { return mPrefs.getString("customized_sms_content", ""); }
    public void saveCustomizedSmsContent(String content) { put("customized_sms_content", content); }
    public boolean isBillCustomizedSms() { return mPrefs.getBoolean("bill_customized_sms", false); }
    public void toggleBillCustomizedSms(boolean on) { put("bill_customized_sms", on); }
    public String getBillCustomizedSmsNum() { return mPrefs.getString("bill_customized_sms_num", ""); }
    public void saveBillCustomizedSmsNum(String num) { put("bill_customized_sms_num", num); }
    public String getBillCustomizedSmsContent() { return mPrefs.getString("bill_customized_sms_content", ""); }
    public void saveBillCustomizedSmsContent(String content) { put("bill_customized_sms_content", content); }
    public void setBillPackageRemained(long remained) { put("bill_package_remained", remained); }
    public String getBillSmsDetail() { return mPrefs.getString("bill_sms_detail", ""); }
    public void setBillSmsDetail(String detail) { put("bill_sms_detail", detail); }
    public void setBillTcResultCode(int code) { put("bill_tc_result_code", code); }
    public String getTrafficSmsDetail() { return mPrefs.getString("traffic_sms_detail", ""); }
    public void setTrafficSmsDetail(String detail) { put("traffic_sms_detail", detail); }
    public void setTrafficTcResultCode(int code) { put("traffic_tc_result_code", code); }
    /**
     * Stores the current wall-clock time in milliseconds as a Long.
     */
    public void updateRoamingBeginTime() { put("roaming_begin_time", System.currentTimeMillis()); }

    /** Packages whose mobile data is left out of this SIM's usage. */
    public Set<String> getDataUsageIgnore() { return new HashSet<>(mPrefs.getStringSet("data_usage_ignore", new HashSet<>())); }
    /**
     * The getter above returns a copy, so callers may edit it without touching the set the
     * preferences hold. Saving writes the whole given set, replacing the old one, and an empty set
     * clears the list.
     */
    public void saveDataUsageIgnore(Set<String> packages) { mPrefs.edit().putStringSet("data_usage_ignore", packages).apply(); }

    /** Packages that may still use mobile data while this SIM roams. */
    public Set<String> getRoamingWhiteList() { return new HashSet<>(mPrefs.getStringSet("roaming_white_list", new HashSet<>())); }
    /**
     * The getter above returns a copy in the same way, and saving replaces the whole roaming list
     * with the given set.
     */
    public void saveRoamingWhiteList(Set<String> packages) { mPrefs.edit().putStringSet("roaming_white_list", packages).apply(); }
}
