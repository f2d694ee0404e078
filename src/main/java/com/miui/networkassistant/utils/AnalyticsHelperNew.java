/*
 * Builds parameter maps for network-assistant analytics events and hands each one to AnalyticsUtil
 * through recordCountEvent, which swallows any exception. Page, click and push trackers take slot,
 * operator, SIM type and correction status from a SimUserInfo or from the current mobile slot,
 * using the small getter helpers. Correction-flow trackers start from apendBaseParameter and add
 * fields read directly from SimUserInfo. Several also write a summary to the log under the
 * icv_track tag, and two of them only build and log their parameters. The only state shared across
 * calls is a timestamp in Secure settings under KEY_START_TIME, which isShouldTrack and
 * trackDeviceConnectivityStatusPerSixHours use to space out the connectivity event.
 */
package com.miui.networkassistant.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings.Secure;
import android.text.TextUtils;
import android.util.Log;

import com.miui.analytics.AnalyticsUtil;
import com.miui.networkassistant.config.CommonConfig;
import com.miui.networkassistant.config.SimUserInfo;
import com.miui.networkassistant.model.TrafficUsedStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import miui.telephony.TelephonyManager;

import org.json.JSONObject;

/**
 * Holds no instance state: each field is a static constant and each method is static, so callers
 * use it without creating an instance.
 */
public class AnalyticsHelperNew {
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_CONNECT_NETWORK = "connect_network";
    public static final String EVENT_EXPOSE = "expose";
    public static final String EVENT_SEND_PUSH_MESSAGE = "send_push_message";
    public static final String EVENT_VIEW = "view";
    /**
     * Secure settings key for the wall-clock time in milliseconds when the connectivity event was
     * last sent. A stored or default value of 0 means it has never been sent.
     */
    public static final String KEY_START_TIME = "start_time_of_self_detection";
    /**
     * Minimum gap in milliseconds between connectivity reports: 21,600,000 ms / 3,600,000 ms per
     * hour = 6 hours. isShouldTrack compares it with the time elapsed since KEY_START_TIME.
     */
    private static final long TRACK_COUNT = 21600000;
    public static final String TRACK_EVENT_CLICK_CANCEL_SEND_SMS = "networkassistant_click_cancel_send_sms";
    public static final String TRACK_EVENT_CLICK_GRANT_SEND_SMS = "networkassistant_click_grant_send_sms";
    public static final String TRACK_EVENT_CORRECTION_START = "networkassistant_start_correction_process";
    public static final String TRACK_EVENT_CORRECTION_STOP = "networkassistant_abort_correction";
    public static final String TRACK_EVENT_CORRECTION_TRIGGER = "networkassistant_trigger_correction_task";
    public static final String TRACK_EVENT_CURRENT_CORRECTION_RESULT = "networkassistant_current_correction_result";
    public static final String TRACK_EVENT_OVERALL_CORRECTION_RESULT = "networkassistant_overall_correction_result";
    public static final String TRACK_EVENT_PARSE_MESSAGE = "networkassistant_parse_message";
    public static final String TRACK_EVENT_SEND_MESSAGE = "networkassistant_send_message";
    public static final String TRACK_EVENT_SHOW_GRANT_SEND_SMS_DIALOG = "networkassistant_show_grant_send_sms_dialog";
    public static final String TRACK_EVENT_UPDATE_TEMPLATE = "networkassistant_update_template";
    public static final String TRACK_KEY_BALANCE_GET_TYPE = "balance_get_type";
    public static final String TRACK_KEY_CORRECTION_STOP_REASON = "correction_stop_reason";
    /**
     * String values for TRACK_KEY_CORRECTION_STOP_REASON, which callers pass as the reason
     * argument of trackStopReasonCorrection.
     */
    public static final String TRACK_KEY_CORRECTION_STOP_REASON_AUTO_TOO_FREQUENTLY = "auto_too_frequently";
    public static final String TRACK_KEY_CORRECTION_STOP_REASON_CANORT_GET_CITY = "cannot_get_city";
    public static final String TRACK_KEY_CORRECTION_STOP_REASON_COMMAND_IS_EMPTY = "cmd_is_empty";
    public static final String TRACK_KEY_CORRECTION_STOP_REASON_CTA = "not_allow_cta";
    public static final String TRACK_KEY_CORRECTION_STOP_REASON_INVALID_SLOT_NUMBER = "invalid_slot_number";
    public static final String TRACK_KEY_CORRECTION_STOP_REASON_IS_NOT_INSERT = "sim_not_insert";
    public static final String TRACK_KEY_CORRECTION_STOP_REASON_IS_TRAFFIC_ROAMING = "traffic_roaming";
    public static final String TRACK_KEY_CORRECTION_STOP_REASON_IS_VIRTUALSIM = "is_virtualsim";
    public static final String TRACK_KEY_CORRECTION_STOP_REASON_MANUAL_TOO_FREQUENTLY = "manual_too_frequently";
    public static final String TRACK_KEY_CORRECTION_STOP_REASON_NOT_FINISHED = "is_correcting";
    public static final String TRACK_KEY_CORRECTION_STOP_REASON_OPERATE_NOT_SUPPORT = "operate_not_support";
    public static final String TRACK_KEY_CORRECTION_STOP_REASON_SEND_SMS_NOT_AGREE = "send_sms_not_agree";
    public static final String TRACK_KEY_CORRECTION_STOP_REASON_SWICHER_AIR_MODE_OPEN = "air_mode_open";
    public static final String TRACK_KEY_CORRECTION_STOP_REASON_SWICHER_IS_CLOSE = "switcher_is_close";
    public static final String TRACK_KEY_CORRECT_STATUS = "correct_status";
    public static final String TRACK_KEY_CURRENT_CORRECTION_TYPE = "current_correction_type";
    public static final String TRACK_KEY_ELEMENT_NAME = "element_name";
    public static final String TRACK_KEY_IS_UPDATE_TEMPLATE = "is_update_template";
    public static final String TRACK_KEY_ISO = "iso";
    /**
     * Same text as the literal launch_from key that apendBaseParameter writes directly, so both
     * spellings name one field.
     */
    public static final String TRACK_KEY_LAUNCH_FROM = "launch_from";
    public static final String TRACK_KEY_MCC = "mcc";
    public static final String TRACK_KEY_NA_TC_LAUNCH_FROM = "na_tc_from";
    public static final String TRACK_KEY_PAGE_NAME = "page_name";
    public static final String TRACK_KEY_PARAM_BILL_REMAIN = "bill_remain";
    public static final String TRACK_KEY_PARAM_CITY = "sim_city";
    public static final String TRACK_KEY_PARAM_CORRECTION_IS_BACKGROUND = "is_background";
    public static final String TRACK_KEY_PARAM_DIRECTION = "correct_direction";
    public static final String TRACK_KEY_PARAM_OPEN_SCENCE = "open_scence";
    public static final String TRACK_KEY_PARAM_OPERATOR = "operator";
    public static final String TRACK_KEY_PARAM_PACKAGE_TYPE = "package_type";
    public static final String TRACK_KEY_PARAM_PROVINCE = "sim_province";
    public static final String TRACK_KEY_PARAM_SEND_TO_RECEIVE_TAKE_UP_TIME = "send_to_receive_take_up_time";
    public static final String TRACK_KEY_PARAM_TRAFFIC_REMAIN = "traffic_remain";
    public static final String TRACK_KEY_PARAM_TRAFFIC_TOTAL = "traffic_total";
    public static final String TRACK_KEY_PARAM_TRAFFIC_USE = "traffic_use";
    public static final String TRACK_KEY_PARSE_FAIL_COUNT = "sms_parse_fail_count";
    public static final String TRACK_KEY_PARSE_MATCHED_TPLS = "matchedTplIds";
    public static final String TRACK_KEY_PARSE_SUCCESS_COUNT = "sms_parse_success_count";
    public static final String TRACK_KEY_RECEIVE_TIMEOUT_COUNT = "sms_receive_time_out_count";
    public static final String TRACK_KEY_REAL_CORRECTION_TYPE = "real_correction_type";
    public static final String TRACK_KEY_REDIRECT_URL = "redirect_url";
    public static final String TRACK_KEY_RESULT_TYPE = "result_type";
    public static final String TRACK_KEY_SCENCE_COMPLETE_PACKAGE_SETTING = "scence_complete_package_setting";
    public static final String TRACK_KEY_SCENCE_NETWORKASSISTANT_FIRST_SHOW = "scence_networkassistant_first_show";
    public static final String TRACK_KEY_SCENCE_OPEN_BILL_REMINDER = "scence_open_bill_reminder";
    public static final String TRACK_KEY_SCENCE_OPEN_TRAFFIC_REMINDER = "scence_open_traffic_reminder";
    public static final String TRACK_KEY_SCENCE_TRIGGER_BUSINESS_MANUAL_CORRECTION = "scence_traffic";
    public static final String TRACK_KEY_SEND_TIMEOUT_COUNT = "sms_send_time_out_count";
    public static final String TRACK_KEY_SIM_MCC = "sim_mcc";
    public static final String TRACK_KEY_SIM_TYPE = "sim_type";
    /**
     * Same text as the literal slot_num key that the trackers write directly, so both spellings
     * name one field.
     */
    public static final String TRACK_KEY_SLOT_NUM = "slot_num";
    public static final String TRACK_KEY_TIP = "tip";
    public static final String TRACK_KEY_UPDATE_TEMPLATE_TIME = "update_msg_template_time";

    /**
     * Adds the three fields shared by the correction-flow events to the caller's map:
     * is_background as the string 1 or 0, slot_num as a boxed Integer, and launch_from as the
     * trigger type's decimal string. Example: slot 1, trigger 3 and background true give
     * is_background="1", slot_num=1, launch_from="3".
     */
    private static void apendBaseParameter(int slotNum, int triggleType, boolean isBackground, HashMap<String, Object> paramMap) {
        paramMap.put(TRACK_KEY_PARAM_CORRECTION_IS_BACKGROUND, String.valueOf(isBackground ? 1 : 0));
        paramMap.put("slot_num", Integer.valueOf(slotNum));
        paramMap.put("launch_from", String.valueOf(triggleType));
    }

    /**
     * Records a click on a home card with slot, operator, correction status, the clicked element
     * and its redirect target. slot_num comes from getTrackSlotNum and is -1 for an absent SIM.
     * The operator lookup uses si's slot directly, so the operator can still be filled in when
     * slot_num is -1.
     */
    public static void clickHomeCard(SimUserInfo si, String element_name, String redirectUrl, Context context) {
        Map<String, Object> params = new HashMap();
        params.put("slot_num", Integer.valueOf(getTrackSlotNum(si)));
        params.put(TRACK_KEY_PARAM_OPERATOR, getTrackOperator(context, si));
        params.put(TRACK_KEY_CORRECT_STATUS, getCorrectStatus(si, context));
        params.put(TRACK_KEY_ELEMENT_NAME, element_name);
        params.put(TRACK_KEY_REDIRECT_URL, redirectUrl);
        params.put(TRACK_KEY_TIP, "888.1.1.1.41933");
        recordCountEvent(EVENT_CLICK, params);
    }

    /**
     * Picks one of four fixed status labels by checking, in order: the slot's operator code equal
     * to MIMOBILE, si marked offline, and correction by SMS enabled in CommonConfig. If none match
     * it returns the fallback. A matching operator code wins even when si is offline. A null si
     * skips every check and yields the fallback, and context is read only if the first two checks
     * fail.
     */
    public static String getCorrectStatus(SimUserInfo si, Context context) {
        if (si != null) {
            if (TextUtils.equals(TelephonyUtil.getOperatorCode(si.getSlotNum()), "MIMOBILE")) {
                return "无需校正";
            }
            if (si.isOffline()) {
                return "校正下线";
            }
            if (CommonConfig.getInstance(context).isEnableToSendMsgToCorrect()) {
                return "已授权校正";
            }
        }
        return "未授权校正";
    }

    /**
     * Returns vSIM or pSIM by TelephonyUtil.isVirtualSim, or an empty string when the slot is -1
     * (the no-SIM value from getTrackSlotNum) or context is null.
     */
    public static String getSimType(Context context, int slotNum) {
        return (slotNum == -1 || context == null) ? "" : TelephonyUtil.isVirtualSim(context, slotNum) ? "vSIM" : "pSIM";
    }

    /**
     * Same classification keyed by si's slot. It uses si.getSlotNum() even when the SIM is not
     * inserted, unlike getTrackSlotNum.
     */
    public static String getSimType(Context context, SimUserInfo si) {
        return (si == null || context == null) ? "" : TelephonyUtil.isVirtualSim(context, si.getSlotNum()) ? "vSIM" : "pSIM";
    }

    /**
     * For a virtual SIM it reports the virtual operator name, and otherwise the slot's operator
     * code. Slot -1 or a null context gives an empty string, so the event still carries the
     * operator key.
     */
    public static String getTrackOperator(Context context, int slotNum) {
        if (slotNum != -1 && context != null) {
            return TelephonyUtil.isVirtualSim(context, slotNum) ? TelephonyUtil.getVirtualOperatorName(context, slotNum) : TelephonyUtil.getOperatorCode(slotNum);
        } else {
            return "";
        }
    }

    /**
     * Delegates with si's slot. A null si or null context yields an empty string before any
     * telephony lookup.
     */
    public static String getTrackOperator(Context context, SimUserInfo si) {
        return (si == null || context == null) ? "" : getTrackOperator(context, si.getSlotNum());
    }

    /**
     * Reports the slot only for an inserted SIM. Both a null si and an empty slot give -1, which
     * the other helpers treat as no SIM.
     */
    public static int getTrackSlotNum(SimUserInfo si) {
        int slotNum = -1;
        if (si == null) {
            return -1;
        }
        if (si.isSimInserted()) {
            slotNum = si.getSlotNum();
        }
        return slotNum;
    }

    /**
     * Decides whether the periodic connectivity event is due, using the timestamp under
     * KEY_START_TIME. On the first call the stored value is 0, so it sends the event at once,
     * stores the current time and returns false. Afterwards it returns true only when more than
     * TRACK_COUNT ms have passed. It never rewrites the timestamp on the true path, so the caller
     * must do that after sending. Any exception, including one from that first send, makes it
     * return false with nothing stored, and the next call tries again.
     */
    public static boolean isShouldTrack(Context context) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return false;
        }
        try {
            long currentTime = Secure.getLong(resolver, KEY_START_TIME, 0);
            if (currentTime == 0) {
                trackDeviceConnectivityStatus(context);
                // Storing the time here starts the first interval, so the next report is due
                // TRACK_COUNT ms after this first send.
                Secure.putLong(resolver, KEY_START_TIME, System.currentTimeMillis());
                return false;
            } else if (System.currentTimeMillis() > TRACK_COUNT + currentTime) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Single exit point to AnalyticsUtil for every recorded event. Any exception is printed and
     * dropped, so callers cannot tell whether the event was sent.
     */
    public static void recordCountEvent(String event, Map<String, Object> params) {
        try {
            AnalyticsUtil.trackNetworkAssistantEvent(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click on the bill inquiry screen. It carries how the balance was obtained and the na_tc_from
     * launch source, alongside the common slot, operator and status fields.
     */
    public static void trackClickBillInquiry(SimUserInfo si, String balance_get_type, String element_name, String na_tc_from, Context context) {
        Map<String, Object> params = new HashMap();
        params.put("slot_num", Integer.valueOf(getTrackSlotNum(si)));
        params.put(TRACK_KEY_PARAM_OPERATOR, getTrackOperator(context, si));
        params.put(TRACK_KEY_CORRECT_STATUS, getCorrectStatus(si, context));
        params.put(TRACK_KEY_TIP, "888.11.2.1.41987");
        params.put(TRACK_KEY_ELEMENT_NAME, element_name);
        params.put(TRACK_KEY_BALANCE_GET_TYPE, balance_get_type);
        params.put(TRACK_KEY_NA_TC_LAUNCH_FROM, na_tc_from);
        recordCountEvent(EVENT_CLICK, params);
    }

    /**
     * Records the cancel choice on the send-SMS permission prompt, with only the scene the prompt
     * was opened from. trackClickGrantSendSms and trackShowGrantSendSmsDialog send the same single
     * field under their own event names.
     */
    public static void trackClickCancelSendSms(String open_scence) {
        HashMap<String, Object> paramMap = new HashMap();
        paramMap.put(TRACK_KEY_PARAM_OPEN_SCENCE, open_scence);
        recordCountEvent(TRACK_EVENT_CLICK_CANCEL_SEND_SMS, paramMap);
    }

    /**
     * Click event that adds locale data: the SIM's MCC, the MCC from cell info, and the network
     * country ISO from the default TelephonyManager. entryTag is stored under element_name. Unlike
     * clickHomeCard, trackClickBillInquiry and trackClickSettingPage, this one sends no correction
     * status.
     */
    public static void trackClickEntry(String entryTag, SimUserInfo si, String page_name, Context context) {
        Map<String, Object> params = new HashMap();
        params.put("slot_num", Integer.valueOf(getTrackSlotNum(si)));
        params.put(TRACK_KEY_PARAM_OPERATOR, getTrackOperator(context, si));
        params.put(TRACK_KEY_TIP, "888.12.2.1.44336");
        params.put(TRACK_KEY_PAGE_NAME, page_name);
        params.put(TRACK_KEY_SIM_MCC, TelephonyUtil.getMccOfSim(context));
        params.put(TRACK_KEY_MCC, TelephonyUtil.getMccByCellInfo());
        params.put(TRACK_KEY_ISO, TelephonyManager.getDefault().getNetworkCountryIso());
        params.put(TRACK_KEY_SIM_TYPE, getSimType(context, si));
        params.put(TRACK_KEY_ELEMENT_NAME, entryTag);
        recordCountEvent(EVENT_CLICK, params);
    }

    public static void trackClickGrantSendSms(String open_scence) {
        HashMap<String, Object> paramMap = new HashMap();
        paramMap.put(TRACK_KEY_PARAM_OPEN_SCENCE, open_scence);
        recordCountEvent(TRACK_EVENT_CLICK_GRANT_SEND_SMS, paramMap);
    }

    /**
     * Same fields as clickHomeCard without the redirect target, sent under its own fixed tip.
     */
    public static void trackClickSettingPage(SimUserInfo si, String elementName, Context context) {
        Map<String, Object> params = new HashMap();
        params.put("slot_num", Integer.valueOf(getTrackSlotNum(si)));
        params.put(TRACK_KEY_PARAM_OPERATOR, getTrackOperator(context, si));
        params.put(TRACK_KEY_CORRECT_STATUS, getCorrectStatus(si, context));
        params.put(TRACK_KEY_ELEMENT_NAME, elementName);
        params.put(TRACK_KEY_TIP, "888.5.1.1.41928");
        recordCountEvent(EVENT_CLICK, params);
    }

    /**
     * Builds the base correction parameters and writes them to the log under icv_track. The map's
     * toString is what appears in the log line.
     */
    public static void trackCorrectionTrigger(int simSlot, int triggleType, boolean isBackground) {
        HashMap<String, Object> params = new HashMap();
        apendBaseParameter(simSlot, triggleType, isBackground, params);
        Log.i("icv_track", String.format("trackCorrectionTrigger %s", new Object[]{params}));
    }

    /**
     * Reports one correction pass. result must hold at least four counts in this fixed order: send
     * timeouts, receive timeouts, parse failures, parse successes. For example, {1, 0, 2, 5} gives
     * sms_send_time_out_count=1, sms_receive_time_out_count=0, sms_parse_fail_count=2 and
     * sms_parse_success_count=5. The whole body sits in one try, so a short or null array or a
     * null si stops before recordCountEvent, and both the event and the log line are skipped.
     */
    public static void trackCurrentCorrectionResult(int simSlot, int triggleType, boolean isBackground, int current_correction_task, boolean correctSuccess, int[] result, SimUserInfo si) {
        HashMap<String, Object> params;
        try {
            params = new HashMap();
            apendBaseParameter(simSlot, triggleType, isBackground, params);
            params.put(TRACK_KEY_CURRENT_CORRECTION_TYPE, Integer.valueOf(current_correction_task));
            params.put(TRACK_KEY_RESULT_TYPE, String.valueOf(correctSuccess ? 1 : 0));
            int send_timeout_count = result[0];
            params.put(TRACK_KEY_SEND_TIMEOUT_COUNT, Integer.valueOf(send_timeout_count));
            int receive_timeout_count = result[1];
            params.put(TRACK_KEY_RECEIVE_TIMEOUT_COUNT, Integer.valueOf(receive_timeout_count));
            int parse_fail_count = result[2];
            params.put(TRACK_KEY_PARSE_FAIL_COUNT, Integer.valueOf(parse_fail_count));
            int parse_success_count = result[3];
            params.put(TRACK_KEY_PARSE_SUCCESS_COUNT, Integer.valueOf(parse_success_count));
            params.put(TRACK_KEY_PARAM_OPERATOR, si.getOperator());
            params.put(TRACK_KEY_PARAM_PROVINCE, String.valueOf(si.getProvince()));
            params.put(TRACK_KEY_PARAM_CITY, String.valueOf(si.getCity()));
            recordCountEvent(TRACK_EVENT_CURRENT_CORRECTION_RESULT, params);
            Log.i("icv_track", String.format("trackCurrentCorrectionResult slotNum = %d, launchFrom = %d, isBackground = %b, currentType = %d, result_type = %b, send_timeout_count = %d, receive_timeout_count = %d, parse_fail_count = %d, parse_success_count = %d", new Object[]{Integer.valueOf(simSlot), Integer.valueOf(triggleType), Boolean.valueOf(isBackground), Integer.valueOf(current_correction_task), Boolean.valueOf(correctSuccess), Integer.valueOf(send_timeout_count), Integer.valueOf(receive_timeout_count), Integer.valueOf(parse_fail_count), Integer.valueOf(parse_success_count)}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the connect_network event for the slot TelephonyUtil reports as the current mobile
     * slot, not for any SimUserInfo. It carries the same locale fields as trackClickEntry.
     * isShouldTrack calls it on the first run, and trackDeviceConnectivityStatusPerSixHours calls
     * it once the interval has passed.
     */
    public static void trackDeviceConnectivityStatus(Context context) {
        Map<String, Object> params = new HashMap();
        int slotNum = TelephonyUtil.getCurrentMobileSlotReal();
        params.put("slot_num", Integer.valueOf(slotNum));
        params.put(TRACK_KEY_PARAM_OPERATOR, getTrackOperator(context, slotNum));
        params.put(TRACK_KEY_TIP, "888.1.4.1.44361");
        params.put(TRACK_KEY_SIM_MCC, TelephonyUtil.getMccOfSim(context));
        params.put(TRACK_KEY_MCC, TelephonyUtil.getMccByCellInfo());
        params.put(TRACK_KEY_ISO, TelephonyManager.getDefault().getNetworkCountryIso());
        params.put(TRACK_KEY_SIM_TYPE, getSimType(context, slotNum));
        recordCountEvent(EVENT_CONNECT_NETWORK, params);
    }

    /**
     * Entry point for periodic reporting: it sends the event only when isShouldTrack says it is
     * due, then restarts the interval by storing the current time. On the very first call
     * isShouldTrack sends and stores by itself and returns false, so this method does not send a
     * second event.
     */
    public static void trackDeviceConnectivityStatusPerSixHours(Context context) {
        if (isShouldTrack(context)) {
            trackDeviceConnectivityStatus(context);
            if (context != null) {
                ContentResolver resolver = context.getContentResolver();
                if (resolver != null) {
                    // Restarting from the send time, not from the previous stamp, keeps the gap
                    // between reports at least TRACK_COUNT even when calls arrive late.
                    Secure.putLong(resolver, KEY_START_TIME, System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Shared builder for expose or view events on entries. The caller supplies the event name and
     * tip. The locale and SIM-type fields match trackClickEntry, but there is no element_name.
     */
    public static void trackExposeOrViewEntry(SimUserInfo si, String eventName, String tip, String page_name, Context context) {
        Map<String, Object> params = new HashMap();
        params.put("slot_num", Integer.valueOf(getTrackSlotNum(si)));
        params.put(TRACK_KEY_PARAM_OPERATOR, getTrackOperator(context, si));
        params.put(TRACK_KEY_TIP, tip);
        params.put(TRACK_KEY_PAGE_NAME, page_name);
        params.put(TRACK_KEY_SIM_MCC, TelephonyUtil.getMccOfSim(context));
        params.put(TRACK_KEY_MCC, TelephonyUtil.getMccByCellInfo());
        params.put(TRACK_KEY_ISO, TelephonyManager.getDefault().getNetworkCountryIso());
        params.put(TRACK_KEY_SIM_TYPE, getSimType(context, si));
        recordCountEvent(eventName, params);
    }

    /**
     * Reports the outcome of a whole correction run. Traffic fields are added only when status is
     * non-null, and bill_remain only when billStatus is non-null, so a missing status leaves those
     * keys absent. A null si throws before the event is recorded, and the catch drops it.
     */
    public static void trackOverallCorrectionResult(int simSlot, int triggleType, boolean isBackground, int real_correction_task, TrafficUsedStatus billStatus, TrafficUsedStatus status, SimUserInfo si) {
        try {
            HashMap<String, Object> params = new HashMap();
            apendBaseParameter(simSlot, triggleType, isBackground, params);
            params.put(TRACK_KEY_REAL_CORRECTION_TYPE, Integer.valueOf(real_correction_task));
            params.put(TRACK_KEY_PARAM_OPERATOR, si.getOperator());
            params.put(TRACK_KEY_PARAM_PROVINCE, String.valueOf(si.getProvince()));
            params.put(TRACK_KEY_PARAM_CITY, String.valueOf(si.getCity()));
            params.put(TRACK_KEY_PARAM_PACKAGE_TYPE, String.valueOf(si.getBrand()));
            if (status != null) {
                // The traffic values go in as the getters return them, while bill_remain is
                // converted to a string.
                params.put("traffic_use", status.getUsedTrafficB());
                params.put("traffic_remain", status.getRemainTrafficB());
                params.put("traffic_total", status.getTotalTrafficB());
            }
            if (billStatus != null) {
                params.put("bill_remain", String.valueOf(billStatus.getBillRemained()));
            }
            // bit 1 requests traffic, bit 2 requests bill; a requested part without a status counts as failure
            boolean failed = ((real_correction_task & 1) != 0 && status == null)
                    || ((real_correction_task & 2) != 0 && billStatus == null);
            // Example: with real_correction_task 3, a non-null status and a null billStatus, bit 2
            // is set without a bill status, so failed is true and result_type is 0. With task 1
            // the same inputs give 1.
            params.put(TRACK_KEY_RESULT_TYPE, String.valueOf(failed ? 0 : 1));
            recordCountEvent(TRACK_EVENT_OVERALL_CORRECTION_RESULT, params);
            // The logged result_type is the negation of failed, so it prints true exactly when the
            // recorded result_type is 1.
            Log.i("icv_track", String.format("trackOverallCorrectionResult slotNum = %d, launchFrom = %d, isBackground = %b, real_correction_type = %d, package_type = %d, result_type = %b", new Object[]{Integer.valueOf(simSlot), Integer.valueOf(triggleType), Boolean.valueOf(isBackground), Integer.valueOf(real_correction_task), Integer.valueOf(si.getBrand()), Boolean.valueOf(!failed)}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports one parse attempt on a received SMS: direction, success flag, operator location, and
     * the send-to-receive time stored as a Long. Nothing here catches errors from si's getters, so
     * a null si throws to the caller before anything is recorded.
     */
    public static void trackParseMessage(int simSlot, int triggleType, boolean isBackground, int current_correction_task, String direction, boolean result, String matchedTplIdsJson, SimUserInfo si, long send_to_receive_time_take) {
        HashMap<String, Object> params = new HashMap();
        apendBaseParameter(simSlot, triggleType, isBackground, params);
        params.put(TRACK_KEY_CURRENT_CORRECTION_TYPE, Integer.valueOf(current_correction_task));
        params.put(TRACK_KEY_PARAM_DIRECTION, direction);
        params.put(TRACK_KEY_RESULT_TYPE, String.valueOf(result ? 1 : 0));
        params.put(TRACK_KEY_PARAM_OPERATOR, si.getOperator());
        params.put(TRACK_KEY_PARAM_PROVINCE, String.valueOf(si.getProvince()));
        params.put(TRACK_KEY_PARAM_CITY, String.valueOf(si.getCity()));
        params.put(TRACK_KEY_PARAM_SEND_TO_RECEIVE_TAKE_UP_TIME, Long.valueOf(send_to_receive_time_take));
        // A non-empty string adds matchedTplIds, built from the top-level keys of the JSON object.
        // For example, an object with keys 12 and 7 gives a list of those two key strings. If the
        // text is not a JSON object, the exception is ignored and an empty list is still sent.
        if (!TextUtils.isEmpty(matchedTplIdsJson)) {
            List<String> ids = new ArrayList();
            try {
                JSONObject json = new JSONObject(matchedTplIdsJson);
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    ids.add((String) iterator.next());
                }
            } catch (Exception e) {
            }
            params.put(TRACK_KEY_PARSE_MATCHED_TPLS, ids);
        }
        recordCountEvent(TRACK_EVENT_PARSE_MESSAGE, params);
        Object[] objArr = new Object[7];
        objArr[0] = Integer.valueOf(simSlot);
        objArr[1] = Integer.valueOf(triggleType);
        objArr[2] = Boolean.valueOf(isBackground);
        objArr[3] = Integer.valueOf(current_correction_task);
        objArr[4] = direction;
        objArr[5] = Boolean.valueOf(result);
        objArr[6] = "" + matchedTplIdsJson;
        Log.i("icv_track", String.format("trackParseMessage slotNum = %d, launchFrom = %d, isBackground = %b, currentType = %d, direction = %s, result_type = %b， matchedTplIdsJson = %s", objArr));
    }

    /**
     * Reports whether the query SMS was sent, with the same operator and location fields as
     * trackParseMessage. The success flag is recorded but is not part of the log line. si must be
     * non-null.
     */
    public static void trackSendMessage(int simSlot, int triggleType, boolean isBackground, int current_correction_task, String direction, boolean result, SimUserInfo si) {
        HashMap<String, Object> params = new HashMap();
        apendBaseParameter(simSlot, triggleType, isBackground, params);
        params.put(TRACK_KEY_CURRENT_CORRECTION_TYPE, Integer.valueOf(current_correction_task));
        params.put(TRACK_KEY_PARAM_DIRECTION, direction);
        params.put(TRACK_KEY_RESULT_TYPE, String.valueOf(result ? 1 : 0));
        params.put(TRACK_KEY_PARAM_OPERATOR, si.getOperator());
        params.put(TRACK_KEY_PARAM_PROVINCE, String.valueOf(si.getProvince()));
        params.put(TRACK_KEY_PARAM_CITY, String.valueOf(si.getCity()));
        recordCountEvent(TRACK_EVENT_SEND_MESSAGE, params);
        Log.i("icv_track", String.format("trackSendMessage slotNum = %d, launchFrom = %d, isBackground = %b, current_correction_type = %d, direction = %s", new Object[]{Integer.valueOf(simSlot), Integer.valueOf(triggleType), Boolean.valueOf(isBackground), Integer.valueOf(current_correction_task), direction}));
    }

    /**
     * Records a push-message event whose name the caller supplies. The mapping does not follow the
     * argument names: redirect_url is stored under element_name and push_msg_id under open_scence.
     * Slot and operator come from the current mobile slot, as in trackDeviceConnectivityStatus.
     */
    public static void trackSendOrClickPush(String push_msg_id, String redirect_url, String strTrackEvent, String tip, Context context) {
        Map<String, Object> params = new HashMap();
        int slotNum = TelephonyUtil.getCurrentMobileSlotReal();
        params.put("slot_num", Integer.valueOf(slotNum));
        params.put(TRACK_KEY_PARAM_OPERATOR, getTrackOperator(context, slotNum));
        params.put(TRACK_KEY_TIP, tip);
        params.put(TRACK_KEY_SIM_MCC, TelephonyUtil.getMccOfSim(context));
        params.put(TRACK_KEY_MCC, TelephonyUtil.getMccByCellInfo());
        params.put(TRACK_KEY_ISO, TelephonyManager.getDefault().getNetworkCountryIso());
        params.put(TRACK_KEY_SIM_TYPE, getSimType(context, slotNum));
        params.put(TRACK_KEY_ELEMENT_NAME, redirect_url);
        params.put(TRACK_KEY_PARAM_OPEN_SCENCE, push_msg_id);
        recordCountEvent(strTrackEvent, params);
    }

    /**
     * View counterpart of trackClickBillInquiry, sent as the view event with no element_name.
     */
    public static void trackShowBillInquiry(SimUserInfo si, String balance_get_type, String na_tc_from, Context context) {
        Map<String, Object> params = new HashMap();
        params.put("slot_num", Integer.valueOf(getTrackSlotNum(si)));
        params.put(TRACK_KEY_PARAM_OPERATOR, getTrackOperator(context, si));
        params.put(TRACK_KEY_CORRECT_STATUS, getCorrectStatus(si, context));
        params.put(TRACK_KEY_TIP, "888.11.1.1.41986");
        params.put(TRACK_KEY_BALANCE_GET_TYPE, balance_get_type);
        params.put(TRACK_KEY_NA_TC_LAUNCH_FROM, na_tc_from);
        recordCountEvent(EVENT_VIEW, params);
    }

    public static void trackShowGrantSendSmsDialog(String open_scence) {
        HashMap<String, Object> paramMap = new HashMap();
        paramMap.put(TRACK_KEY_PARAM_OPEN_SCENCE, open_scence);
        recordCountEvent(TRACK_EVENT_SHOW_GRANT_SEND_SMS_DIALOG, paramMap);
    }

    /**
     * Minimal page event: the common slot, operator and correction status, with an event name and
     * tip chosen by the caller.
     */
    public static void trackShowPage(SimUserInfo si, String eventName, String tip, Context context) {
        Map<String, Object> params = new HashMap();
        params.put("slot_num", Integer.valueOf(getTrackSlotNum(si)));
        params.put(TRACK_KEY_PARAM_OPERATOR, getTrackOperator(context, si));
        params.put(TRACK_KEY_CORRECT_STATUS, getCorrectStatus(si, context));
        params.put(TRACK_KEY_TIP, tip);
        recordCountEvent(eventName, params);
    }

    /**
     * Records the start of a correction run with the package type from si's brand and the
     * requested task bits. The log line carries only the method name. si must be non-null.
     */
    public static void trackStartCorrection(int simSlot, int triggleType, boolean isBackground, int real_correction_task, SimUserInfo si) {
        HashMap<String, Object> params = new HashMap();
        apendBaseParameter(simSlot, triggleType, isBackground, params);
        params.put(TRACK_KEY_PARAM_PACKAGE_TYPE, String.valueOf(si.getBrand()));
        params.put(TRACK_KEY_REAL_CORRECTION_TYPE, Integer.valueOf(real_correction_task));
        params.put(TRACK_KEY_PARAM_OPERATOR, si.getOperator());
        params.put(TRACK_KEY_PARAM_PROVINCE, String.valueOf(si.getProvince()));
        params.put(TRACK_KEY_PARAM_CITY, String.valueOf(si.getCity()));
        recordCountEvent(TRACK_EVENT_CORRECTION_START, params);
        Log.i("icv_track", "trackStartCorrection");
    }

    /**
     * Adds the reason string to the base parameters and writes the map to the log under icv_track.
     * The TRACK_KEY_CORRECTION_STOP_REASON_ constants hold the reason values defined here.
     */
    public static void trackStopReasonCorrection(int simSlot, int triggleType, boolean isBackground, String correction_stop_reason) {
        HashMap<String, Object> params = new HashMap();
        apendBaseParameter(simSlot, triggleType, isBackground, params);
        params.put(TRACK_KEY_CORRECTION_STOP_REASON, correction_stop_reason);
        Log.i("icv_track", String.format("trackStopReasonCorrection %s", new Object[]{params}));
    }

    /**
     * Reports a template update check. is_update_template is String.valueOf of a boolean, so it is
     * the text true or false, while result_type uses 1 or 0, and consumers must read the two flags
     * differently. The update time is sent as its decimal string. si must be non-null.
     */
    public static void trackUpdateTemplate(int simSlot, int triggleType, boolean isBackground, boolean is_up_date, long update_msg_template_time, boolean result, SimUserInfo si) {
        HashMap<String, Object> params = new HashMap();
        apendBaseParameter(simSlot, triggleType, isBackground, params);
        params.put(TRACK_KEY_IS_UPDATE_TEMPLATE, String.valueOf(is_up_date));
        params.put(TRACK_KEY_UPDATE_TEMPLATE_TIME, String.valueOf(update_msg_template_time));
        params.put(TRACK_KEY_RESULT_TYPE, String.valueOf(result ? 1 : 0));
        params.put(TRACK_KEY_PARAM_OPERATOR, si.getOperator());
        params.put(TRACK_KEY_PARAM_PROVINCE, String.valueOf(si.getProvince()));
        params.put(TRACK_KEY_PARAM_CITY, String.valueOf(si.getCity()));
        recordCountEvent(TRACK_EVENT_UPDATE_TEMPLATE, params);
        Log.i("icv_track", String.format("trackUpdateTemplate slotNum = %d, is_up_date = %b, result_type = %b", new Object[]{Integer.valueOf(simSlot), Boolean.valueOf(is_up_date), Boolean.valueOf(result)}));
    }
}
