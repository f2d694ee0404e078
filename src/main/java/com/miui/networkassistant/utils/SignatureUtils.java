/*
 * Produces a request's sign value by reading the key on every call and handing the plain string
 * and the key to SHA2WithRSAUtil, whose result is returned unchanged.
 */
package com.miui.networkassistant.utils;

import android.content.Context;

import com.miui.networkassistant.monitor.SHA2WithRSAUtil;

/**
 * Signs the data-plan purchase requests (SHA256withRSA over the sorted parameter string) with the
 * app's private key. The key is not part of the source: it is read from the system property
 * "netassist.signkey" (PKCS#8, Base64); without one the requests go unsigned (an empty sign).
 */
public class SignatureUtils {
    public static String getSignatureResults(Context context, String plain) {
        String key = System.getProperty("netassist.signkey", "");
        return key.isEmpty() ? "" : SHA2WithRSAUtil.sign(plain, key);
    }
}
