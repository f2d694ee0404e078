/*
 * Answers per-slot SIM questions by resolving a slot to its active SubscriptionInfo and, where
 * needed, to a TelephonyManager bound to that subscription. Operator detection maps the first five
 * MCC-MNC characters to the operator int, and that int then indexes the key and code arrays. The
 * virtual-SIM check runs before anything else and overrides it. Phone numbers can be read
 * synchronously, or on BackgroundExecutor with the result posted to a handler. A slot with no
 * active subscription gives empty text or operator 3, not an exception.
 */
package com.miui.networkassistant.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.miui.securitycenter.Application;

import java.util.Locale;

import app.power.BackgroundExecutor;
import app.sim.SelvaZaFeatures;

/**
 * Per-slot SIM facts: operator, phone number, MCC. Operator keys are those of the operator map
 * ("CMCC", "UNICOM", "TELECOM", "CBN", "MIMOBILE", "400"); operator codes those of the offline
 * config ("CMCC", "CU", "CT", "CBN", "MIMOBILE"); operator ints 0 mobile, 1 unicom, 2 telecom,
 * 3 unknown, 4 broadnet, 5 mi mobile.
 */
public class TelephonyUtil {
    /**
     * Both arrays are indexed by the operator int, so their order must stay in step with what
     * operatorOfMccMnc and getOperator return; index 3, unknown, holds an empty entry.
     */
    private static final String[] OPERATOR_KEYS = {"CMCC", "UNICOM", "TELECOM", "", "CBN", "MIMOBILE"};
    private static final String[] OPERATOR_CODES = {"CMCC", "CU", "CT", "", "CBN", "MIMOBILE"};

    public interface PhoneNumberLoadedListener {
        void onPhoneNumberLoaded(String phoneNumber);
    }

    private static Context appContext() {
        return Application.getInstance();
    }

    /**
     * Returns null for an empty slot or an inactive subscription; callers either check for that or
     * rely on getTelephonyManager's fallback.
     */
    private static SubscriptionInfo getSubscriptionInfo(Context context, int slot) {
        return context.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(slot);
    }

    private static TelephonyManager getTelephonyManager(Context context, int slot) {
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        SubscriptionInfo info = getSubscriptionInfo(context, slot);
        // With no subscription in the slot, this falls back to the default-subscription manager,
        // so a caller that skips the null check reads the default SIM instead.
        return info == null ? tm : tm.createForSubscriptionId(info.getSubscriptionId());
    }

    /** Operator index of an MCC-MNC ("46000"), 3 when unknown. */
    private static int operatorOfMccMnc(String mccMnc) {
        // A shorter string cannot hold an MCC-MNC, and null covers a SIM that reports no operator.
        if (mccMnc == null || mccMnc.length() < 5) {
            return 3;
        }
        // Only the first five characters count, so a full IMSI works too: "460011234567890" gives
        // "46001", which is 1.
        switch (mccMnc.substring(0, 5)) {
            case "46000": case "46002": case "46004": case "46007": case "46008": case "46020":
                return 0;
            case "46001": case "46006": case "46009":
                return 1;
            case "46003": case "46005": case "46011":
                return 2;
            case "46015":
                return 4;
            default:
                // Any code not listed above is unknown.
                return 3;
        }
    }

    public static int getOperator(int slot) {
        // The virtual-SIM check comes first, so a virtual SIM reports 5 even when the slot has no
        // active subscription.
        if (isVirtualSim(appContext(), slot)) {
            return 5;
        }
        // Without this check the default SIM's operator would be read, so an empty slot is
        // reported as unknown instead.
        if (getSubscriptionInfo(appContext(), slot) == null) {
            return 3;
        }
        return operatorOfMccMnc(getTelephonyManager(appContext(), slot).getSimOperator());
    }

    public static String getOperatorCode(int slot) {
        // A negative slot returns the empty code without any lookup; otherwise getOperator returns
        // 0 to 5, which is always inside the array.
        return slot < 0 ? "" : OPERATOR_CODES[getOperator(slot)];
    }

    /** Operator key from an IMSI's MCC-MNC, else from the SIM in the slot. */
    public static String getOperatorStr(String imsi, int slot) {
        // The IMSI is tried first; a null, short or unlisted IMSI falls back to the SIM in the
        // slot, which can also give 5 and so "MIMOBILE".
        int operator = operatorOfMccMnc(imsi);
        if (operator == 3) {
            operator = getOperator(slot);
        }
        return OPERATOR_KEYS[operator];
    }

    /** The SIM's operator name, "" where the slot holds none. */
    public static String getSimOperatorNameForSlot(int slot) {
        if (getSubscriptionInfo(appContext(), slot) == null) {
            return "";
        }
        // The subscription check above keeps an empty slot from falling back to the default SIM's
        // name.
        String name = getTelephonyManager(appContext(), slot).getSimOperatorName();
        return name == null ? "" : name;
    }

    public static String getPhoneNumber(int slot) {
        return getPhoneNumber(appContext(), slot);
    }

    public static String getPhoneNumber(Context context, int slot) {
        // Runs on the calling thread; the four-argument overload moves this work to
        // BackgroundExecutor.
        SubscriptionInfo info = getSubscriptionInfo(context, slot);
        if (info == null) {
            return "";
        }
        try {
            String number = context.getSystemService(SubscriptionManager.class).getPhoneNumber(info.getSubscriptionId());
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** Reads the number off the calling thread and hands it to the listener on the handler. */
    public static void getPhoneNumber(Context context, int slot, Handler handler, PhoneNumberLoadedListener listener) {
        BackgroundExecutor.execute(() -> {
            String number = getPhoneNumber(context, slot);
            // The listener always runs on the handler's thread, even when the number is empty.
            handler.post(() -> listener.onPhoneNumberLoaded(number));
        });
    }

    public static String getDisplayPhoneNumber(Context context, int slot) {
        String number = getPhoneNumber(context, slot);
        // Formats the number for the default locale's country, so the layout follows the current
        // locale; an empty number is returned without formatting.
        return TextUtils.isEmpty(number) ? "" : PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry());
    }

    public static boolean isPhoneIdleState(Context context) {
        // Only CALL_STATE_IDLE counts, and it is read from the default TelephonyManager, not from
        // a per-slot one.
        return context.getSystemService(TelephonyManager.class).getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }

    public static SmsMessage[] getMessagesFromIntent(Intent intent) {
        return Telephony.Sms.Intents.getMessagesFromIntent(intent);
    }

    public static boolean isVirtualSim(Context context, int slot) {
        return SelvaZaFeatures.isVirtualSimSlot(context, slot);
    }

    public static String getVirtualOperatorName(Context context, int slot) {
        // Skips the subscription check, so an empty slot reads the default subscription's name,
        // and a null name is returned as is.
        return getTelephonyManager(context, slot).getSimOperatorName();
    }

    /** Slot of the default mobile-data SIM, -1 when none. */
    public static int getCurrentMobileSlotReal() {
        return SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultDataSubscriptionId());
    }

    public static String getMccOfSim(Context context) {
        // Takes the first three characters of the data SIM's MCC-MNC: "46011" gives "460". A null
        // or shorter value gives the empty string.
        String simOperator = getTelephonyManager(context, getCurrentMobileSlotReal()).getSimOperator();
        return simOperator == null || simOperator.length() < 3 ? "" : simOperator.substring(0, 3);
    }

    public static String getMccByCellInfo() {
        // Reads the registered network's MCC-MNC rather than the SIM's, so the result can differ
        // from getMccOfSim while roaming.
        String networkOperator = appContext().getSystemService(TelephonyManager.class).getNetworkOperator();
        return networkOperator == null || networkOperator.length() < 3 ? "" : networkOperator.substring(0, 3);
    }
}
