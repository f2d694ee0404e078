/*
 * Keeps payment parameters in static, process-wide state: a preview flag and one map from product
 * id to a string that every nonce and order ID getter and setter goes through.
 */
package com.miui.networkassistant.ui.bean;

import java.util.HashMap;

public class ParamsUtils {
    private static HashMap<String, String> mHashMap = new HashMap();
    private static String mNonce;
    private static String mOrderID;
    private static boolean isPreview = false;


    public static boolean isPreviewEnv() {
        return isPreview;
    }

    public static void setPreview(boolean preview) {
        isPreview = preview;
    }

    public static HashMap<String, String> getPayParams() {
        return mHashMap;
    }

    public static String getNonce(String productId) {
        mNonce = mHashMap.get(productId);
        return mNonce;
    }

    public static String getOrderID(String productId) {
        mOrderID = mHashMap.get(productId);
        return mOrderID;
    }

    public static void setPayParams(HashMap<String, String>  hashMap) {
        mHashMap = hashMap;
    }

    /**
     * Writes the same map entry as setOrderID, so for one product id the later of the two calls is
     * what both getters return.
     */
    public static void setNonce(String productId, String mNonce) {
        mHashMap.put(productId, mNonce);
    }

    public static void setOrderID(String productId, String mOrderID) {
        mHashMap.put(productId, mOrderID);
    }
}
