/*
 * Maps Indonesian phone numbers to carrier names by their three-digit prefix. A static map from
 * carrier name to prefix list is seeded in the static block and can be extended or overwritten by
 * addListForNum from CarrierCode data. getIspByPhoneNumber checks the number with isValidate,
 * drops one leading "0", takes the next three characters and returns the name of a carrier whose
 * list contains them, or "" when none does. createLinkString stands apart from the lookup and
 * builds a sorted key=value string from a map.
 */
package com.miui.networkassistant.utils;

import android.text.TextUtils;

import com.miui.networkassistant.ui.bean.CarrierCode;
import com.miui.networkassistant.ui.bean.CarrierData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IDPhoneNumberUtil {
    public static final List<String> IndosatSegmentList = Arrays.asList(
            "814", "815", "816", "855", "856", "857", "858");
    public static final List<String> TelkomselSegmentList = Arrays.asList(
            "811", "812", "813", "821", "822", "823", "852", "853", "851");
    public static final List<String> XLSegmentList = Arrays.asList(
            "817", "818", "819", "859", "877", "878", "831", "832", "833", "838", "874");
    public static final List<String> SmartfrenSegmentList = Arrays.asList(
            "881", "882", "883", "884", "885", "886", "887", "888", "889");
    public static final List<String> ThreeSegmentList = Arrays.asList("895", "896", "897", "898",
            "899");
    public static final List<String> SampoernaSegmentList = Arrays.asList("827", "828");
    public static final List<String> BercaSegmentList = Arrays.asList("82", "87");

    /**
     * Shared, mutable lookup table keyed by carrier name, so a later put under an existing name
     * replaces that carrier's prefixes.
     */
    public static Map<String, List<String>> phoneNumberSegmentMap = new HashMap<>();

    static {
        phoneNumberSegmentMap.put("Indosat", IndosatSegmentList);
        phoneNumberSegmentMap.put("Telkomsel", TelkomselSegmentList);
        phoneNumberSegmentMap.put("XL", XLSegmentList);
        phoneNumberSegmentMap.put("Smartfren", SmartfrenSegmentList);
        phoneNumberSegmentMap.put("3", ThreeSegmentList);
        phoneNumberSegmentMap.put("Sampoerna", SampoernaSegmentList);
        phoneNumberSegmentMap.put("Berca", BercaSegmentList);
    }

    /**
     * Each CarrierData entry adds its carrier or replaces the list of a carrier with the same
     * name, while seeded carriers absent from the data keep their built-in lists.
     */
    public static void addListForNum(CarrierCode carrierCode) {
        for (int i = 0; i < carrierCode.getData().size(); ++i) {
            phoneNumberSegmentMap.put(((CarrierData) carrierCode.getData().get(i)).getCarrierName(),
                    ((CarrierData) carrierCode.getData().get(i)).getSegmentList());
        }

    }

    /**
     * Joins the entries, sorted by key, as key=value pairs separated by '&'.
     */
    public static String createLinkString(HashMap<String, String> hashMap) {
        // A null map yields "" rather than throwing.
        String str = "";
        if (hashMap != null) {
            Set<String> keys = hashMap.keySet();
            List<String> keyList = new ArrayList<String>(keys);
            Collections.sort(keyList);
            int len = keyList.size();
            for (int i = 0; i < len; i++) {
                String key = keyList.get(i);
                String value = hashMap.get(key);
                // The last pair gets no trailing '&', so {b=2, a=1} becomes "a=1&b=2".
                if (i == keyList.size() - 1) {
                    str += key + "=" + value;
                } else {
                    str += key + "=" + value + "&";
                }
            }
        }

        return str;
    }

    public static String getIspByPhoneNumber(String phoneNumber) {//通过号码前三位 校验运营商 前缀
        if (!isValidate(phoneNumber)) {
            return "";
        }
        String segment = "";
        // isValidate guarantees at least 10 characters, so both substrings are in range;
        // "08123456789" and "8123456789" both give "812".
        if (phoneNumber.startsWith("0")) {
            segment = phoneNumber.substring(1, 4);
        } else {
            segment = phoneNumber.substring(0, 3);
        }
        String carrierName = "";
        // The loop does not break, so if several lists held the same prefix, the last match in the
        // HashMap's iteration order would be kept.
        for (Map.Entry<String, List<String>> entry : phoneNumberSegmentMap.entrySet()) {
            List<String> values = entry.getValue();
            if (values.contains(segment)) {
                carrierName = entry.getKey();
            }
        }
        return carrierName;
    }

    /**
     * Accepts 10 to 13 characters that start with "8" or "0", without checking that the rest are
     * digits; null and empty give false.
     */
    public static boolean isValidate(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        if (!phoneNumber.startsWith("8") && !phoneNumber.startsWith("0")) {
            return false;
        }
        if (phoneNumber.length() < 10) {
            return false;
        }
        return phoneNumber.length() <= 13;
    }
}
